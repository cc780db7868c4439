// Stands in for Dagger Hilt's ActivityRetainedComponent, which hands out its lifecycle.
package dagger.hilt.android.components;

import dagger.hilt.android.ActivityRetainedLifecycle;

public interface ActivityRetainedComponent {
    ActivityRetainedLifecycle getActivityRetainedLifecycle();
}
