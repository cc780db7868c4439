// Stand-in for Flurry Analytics' initial settings (obfuscated c.e.b.b5): one value for each provider of k7.
package c.e.b;

import android.os.Build;

import java.util.Locale;
import java.util.TimeZone;

public final class b5 {
    public static b5 a;

    public final Object b = Build.MANUFACTURER;
    public final Object c = Build.MODEL;
    public final Object d = Build.VERSION.RELEASE;
    public final Object e = Build.VERSION.SDK_INT;
    public final Object f = Locale.getDefault().toString();
    public final Object g = TimeZone.getDefault().getID();
    public final Object h = Boolean.TRUE;
    public final Object i = Boolean.TRUE;
    public final Object j = Boolean.FALSE;
    public final Object k = Boolean.FALSE;
    public final Object l = Boolean.TRUE;
    public final Object m = Boolean.FALSE;
    public final Object n = Boolean.FALSE;
    public final Object o = Boolean.FALSE;
    public final Object p = Boolean.FALSE;
}
