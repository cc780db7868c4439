/*
 * ActivityRetainedCImpl.activityComponentBuilder creates one of these per call, passing its app
 * component, itself and a null EmptyParams. activity is the only non-final field, so it can be
 * assigned after construction.
 */
package app.ui;

import android.app.Activity;

import dagger.hilt.android.internal.builders.ActivityComponentBuilder;

public final class ActivityCBuilder implements ActivityComponentBuilder {
    public Activity activity;
    public final AppComponent appComponent;
    public final ActivityRetainedCImpl activityRetainedComponent;

    /**
     * emptyParams is ignored, and activity is left null by this constructor.
     */
    public ActivityCBuilder(AppComponent appComponent, ActivityRetainedCImpl activityRetainedComponent, EmptyParams emptyParams) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }
}
