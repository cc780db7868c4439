// Stand-in for Flurry Analytics' context holder (obfuscated c.e.b.i0).
package c.e.b;

import android.content.Context;

public final class i0 {
    public static Context a;
}
