// Stands in for Dagger Hilt's RetainedLifecycleImpl, the activity-retained lifecycle implementation.
package dagger.hilt.android.internal.lifecycle;

import dagger.hilt.android.ActivityRetainedLifecycle;

/**
 * Empty in this stub, unlike Hilt's, which keeps cleared listeners and runs them when
 * dispatchOnCleared is called.
 */
public final class RetainedLifecycleImpl implements ActivityRetainedLifecycle {
}
