// Stand-in for Flurry Analytics' reporting task (obfuscated c.e.b.a$g): event logging and crash reporting switches.
package c.e.b;

public final class a$g implements Runnable {
    private final a agent;
    private final boolean logEvents;
    private final boolean reportCrashes;

    public a$g(a agent, boolean logEvents, boolean reportCrashes) {
        this.agent = agent;
        this.logEvents = logEvents;
        this.reportCrashes = reportCrashes;
    }

    @Override
    public void run() {
        agent.logEvents = logEvents;
        agent.reportCrashes = reportCrashes;
    }
}
