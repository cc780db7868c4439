// Stand-in for Flurry Analytics' start-up registry (obfuscated c.e.b.r2): marks the providers ready to receive values.
package c.e.b;

public final class r2 {
    public static volatile boolean started;

    public static void a() {
        started = true;
    }
}
