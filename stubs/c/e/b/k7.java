// Stand-in for Flurry Analytics' provider registry (obfuscated c.e.b.k7): b is the location provider.
package c.e.b;

public final class k7 {
    private static k7 instance;

    public final Provider b = new Provider();
    public final Provider c = new Provider();
    public final Provider d = new Provider();
    public final Provider e = new Provider();
    public final Provider f = new Provider();
    public final Provider g = new Provider();
    public final Provider h = new Provider();
    public final Provider i = new Provider();
    public final Provider j = new Provider();
    public final Provider k = new Provider();
    public final Provider l = new Provider();
    public final Provider m = new Provider();
    public final Provider o = new Provider();
    public final Provider p = new Provider();
    public final Provider q = new Provider();

    /** The registry, once r2 has started it; null before. */
    public static synchronized k7 a() {
        if (instance == null && r2.started) {
            instance = new k7();
        }
        return instance;
    }
}
