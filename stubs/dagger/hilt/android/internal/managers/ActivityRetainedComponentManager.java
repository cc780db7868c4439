// Stands in for Dagger Hilt's ActivityRetainedComponentManager: the entry point that hands out the activity-retained component builder, and the lifecycle entry point, a marker.
package dagger.hilt.android.internal.managers;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

public final class ActivityRetainedComponentManager {
    private ActivityRetainedComponentManager() {
    }

    public interface ActivityRetainedComponentBuilderEntryPoint {
        ActivityRetainedComponentBuilder retainedComponentBuilder();
    }

    /**
     * Empty here, while Hilt's declares getActivityRetainedLifecycle().
     */
    public interface ActivityRetainedLifecycleEntryPoint {
    }
}
