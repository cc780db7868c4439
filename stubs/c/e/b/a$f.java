// Stand-in for Flurry Analytics' background-session task (obfuscated c.e.b.a$f).
package c.e.b;

public final class a$f implements Runnable {
    private final a agent;
    private final boolean include;

    public a$f(a agent, boolean include) {
        this.agent = agent;
        this.include = include;
    }

    @Override
    public void run() {
        agent.includeBackgroundSessions = include;
    }
}
