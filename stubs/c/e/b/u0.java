// Stand-in for Flurry Analytics' key store (obfuscated c.e.b.u0): the API key (c) and the key used to report (b).
package c.e.b;

public final class u0 {
    private static u0 instance;

    public String b;
    public String c;

    public static synchronized u0 a() {
        if (instance == null) {
            instance = new u0();
        }
        return instance;
    }
}
