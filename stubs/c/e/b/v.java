// Stand-in for Flurry Analytics' location task (obfuscated c.e.b.v): applies the provider's location switch.
package c.e.b;

public final class v implements Runnable {
    private final Provider provider;
    public boolean reporting;

    public v(Provider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        reporting = provider.k;
    }
}
