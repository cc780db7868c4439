// Stand-in for Flurry Analytics' init task (obfuscated c.e.b.a$d): gives the agent its context and modules.
package c.e.b;

import android.content.Context;

import java.util.List;

public final class a$d implements Runnable {
    private final a agent;
    private final Context context;
    private final List<?> modules;

    public a$d(a agent, Context context, List<?> modules) {
        this.agent = agent;
        this.context = context;
        this.modules = modules;
    }

    @Override
    public void run() {
        agent.context = context.getApplicationContext();
        agent.modules = modules;
    }
}
