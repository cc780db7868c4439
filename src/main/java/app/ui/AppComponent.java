/*
 * Application-level component whose inject does nothing; its only working method hands itself to a
 * new retained-component builder.
 */
package app.ui;

import com.galrafen.calvenex.app.MainApplication;

import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;

public final class AppComponent extends SingletonC {
    public final AppComponent self = this;

    /**
     * The argument is ignored; BaseApplication passes null here.
     */
    public AppComponent(EmptyParams emptyParams) {
    }

    @Override
    public void inject(MainApplication mainApplication) {
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        // self is this same object, and null goes unchanged to the builder's second parameter.
        return new ActivityRetainedCBuilder(this.self, null);
    }
}
