package app.ui;

import android.app.Activity;

import h.a.a.d.a.a;

public final class ActivityModule implements a {
    public Activity activity;
    public final AppComponent appComponent;
    public final ComponentHolder serviceComponent;

    /**
     * emptyParams is ignored, and activity is left null by this constructor.
     */
    public ActivityModule(AppComponent appComponent, ComponentHolder serviceComponent, EmptyParams emptyParams) {
        this.appComponent = appComponent;
        this.serviceComponent = serviceComponent;
    }
}
