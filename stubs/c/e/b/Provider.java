// Stand-in for Flurry Analytics' value providers (their obfuscated class names are not in the code): k7's fields.
package c.e.b;

import java.util.ArrayList;
import java.util.List;

public class Provider {
    public volatile Object value;
    /** Location provider: whether location is reported. */
    public boolean k = true;
    /** Whether the provider is switched on. */
    public boolean l;
    public final List<Runnable> tasks = new ArrayList<Runnable>();

    /** Sets the provider's value. */
    public void j(Object value) {
        this.value = value;
    }

    /** Starts the provider. */
    public void h() {
        l = true;
    }

    /** Runs a task against this provider. */
    public void d(Runnable task) {
        tasks.add(task);
        task.run();
    }
}
