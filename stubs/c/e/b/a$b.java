// Stand-in for Flurry Analytics' session task (obfuscated c.e.b.a$b): how long a paused session may continue.
package c.e.b;

public final class a$b implements Runnable {
    private final a agent;
    private final long millis;
    private final Object origin;

    public a$b(a agent, long millis, Object origin) {
        this.agent = agent;
        this.millis = millis;
        this.origin = origin;
    }

    @Override
    public void run() {
        agent.continueSessionMillis = millis;
        agent.sessionOrigin = origin;
    }
}
