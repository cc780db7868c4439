// Stand-in for Flurry Analytics' agent (obfuscated c.e.b.a): runs its init tasks in order and keeps what they set.
package c.e.b;

import android.content.Context;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class a {
    /** Set once initialisation is done. */
    public static final AtomicBoolean j = new AtomicBoolean(false);
    private static a instance;

    public List<?> l;
    public Context context;
    public List<?> modules;
    public long continueSessionMillis;
    public Object sessionOrigin;
    public boolean logEvents;
    public boolean reportCrashes;
    public int version;
    public boolean includeBackgroundSessions;

    public static synchronized a l() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    /** Runs a task on the agent. */
    public void d(Runnable task) {
        task.run();
    }
}
