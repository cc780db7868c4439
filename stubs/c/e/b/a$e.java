// Stand-in for Flurry Analytics' version task (obfuscated c.e.b.a$e): the app version number reported.
package c.e.b;

import android.content.Context;

public final class a$e implements Runnable {
    private final a agent;
    private final int version;
    private final Context context;

    public a$e(a agent, int version, Context context) {
        this.agent = agent;
        this.version = version;
        this.context = context;
    }

    @Override
    public void run() {
        agent.version = version;
        if (agent.context == null) {
            agent.context = context.getApplicationContext();
        }
    }
}
