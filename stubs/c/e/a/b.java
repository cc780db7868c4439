// Stand-in for Flurry Analytics' platform check (obfuscated c.e.a.b): whether Flurry runs on this Android version.
package c.e.a;

import android.os.Build;

public final class b {
    /** Flurry needs API 16 or later. */
    public static boolean a() {
        return Build.VERSION.SDK_INT >= 16;
    }
}
