/*
 * The final appComponent is the builder's whole state, and it is exposed as a public field.
 */
package app.ui;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

public final class ActivityRetainedCBuilder implements ActivityRetainedComponentBuilder {
    public final AppComponent appComponent;

    /**
     * emptyParams is ignored, and only the app component is kept.
     */
    public ActivityRetainedCBuilder(AppComponent appComponent, EmptyParams emptyParams) {
        this.appComponent = appComponent;
    }
}
