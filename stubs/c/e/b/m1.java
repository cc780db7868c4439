// Stand-in for Flurry Analytics' logger (obfuscated c.e.b.m1): logs at or above level b while a_4 or the level allows.
package c.e.b;

import android.util.Log;

public final class m1 {
    /** Whether logging is on for every level. */
    public static boolean a_4 = true;
    /** The lowest level logged when a_4 is off (android.util.Log levels). */
    public static int b = Log.WARN;

    public static void a(int level, String tag, String message) {
        if (a_4 || level >= b) {
            Log.println(level, tag, message);
        }
    }
}
