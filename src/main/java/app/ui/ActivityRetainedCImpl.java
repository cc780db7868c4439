/*
 * Holds the app component and exposes one ActivityRetainedLifecycle through a memoizing provider.
 * It hands out a new ActivityCBuilder for each activity component. BaseGameActivity constructs it
 * with a null EmptyParams, which the constructor never reads.
 */
package app.ui;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.internal.DoubleCheck;

public final class ActivityRetainedCImpl extends ActivityRetainedC {
    public javax.inject.Provider<ActivityRetainedLifecycle> provider;
    /**
     * self is this under a final name, and it is what the constructor and activityComponentBuilder
     * pass on as the retained component.
     */
    public final ActivityRetainedCImpl self = this;
    public final AppComponent appComponent;

    public ActivityRetainedCImpl(AppComponent appComponent, EmptyParams emptyParams) {
        this.appComponent = appComponent;
        javax.inject.Provider factory = new ActivityRetainedCImpl.ProviderFactory<>(appComponent, this.self, 0);
        // The factory is wrapped in a DoubleCheck only if it is not one already, so it is never wrapped
        // twice.
        this.provider = !(factory instanceof DoubleCheck) ? new DoubleCheck<>(factory) : factory;
    }

    /**
     * The constructor arguments are ignored, and every get() builds a new instance.
     */
    public static final class ProviderFactory<T> implements javax.inject.Provider<T> {
        public ProviderFactory(AppComponent appComponent, ActivityRetainedCImpl activityRetainedComponent, int id) {
        }

        @Override
        public T get() {
            return (T) new RetainedLifecycleImpl();
        }
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        // DoubleCheck keeps the first value that ProviderFactory.get returns, so every call here
        // gets that same RetainedLifecycleImpl, even though get on its own makes a new one each
        // time.
        return this.provider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        // A new ActivityCBuilder is returned on every call.
        return new ActivityCBuilder(this.appComponent, this.self, null);
    }
}
