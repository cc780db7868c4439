package app.ui;

import h.a.a.d.a.b;

public final class AppComponentProvider implements b {
    public final AppComponent appComponent;

    /**
     * emptyParams is ignored, and only the app component is kept.
     */
    public AppComponentProvider(AppComponent appComponent, EmptyParams emptyParams) {
        this.appComponent = appComponent;
    }
}
