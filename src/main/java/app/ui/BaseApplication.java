/*
 * Application base that builds the AppComponent through Hilt's ApplicationComponentManager and
 * injects itself once in onCreate before calling the superclass.
 */
package app.ui;

import android.app.Application;

import com.galrafen.calvenex.app.MainApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.internal.GeneratedComponentManager;

public abstract class BaseApplication extends Application implements GeneratedComponentManager {
    public final ApplicationComponentManager component = new ApplicationComponentManager(new ComponentSupplier() {
        @Override
        public Object get() {
            // The supplier runs when the component is first requested; null fills the EmptyParams
            // argument, which AppComponent ignores.
            return new AppComponent(null);
        }
    });
    /**
     * Guards onCreate so injection runs at most once per instance.
     */
    public boolean initialized = false;

    @Override
    public final Object generatedComponent() {
        return this.component.generatedComponent();
    }

    @Override
    public void onCreate() {
        // The cast in the next step requires the running application to be a MainApplication, or
        // it throws ClassCastException.
        if (!this.initialized) {
            this.initialized = true;
            ((ApplicationInjector) this.component.generatedComponent()).inject((MainApplication) this);
        }

        // Injection comes before super.onCreate, so injected members are already set when the
        // superclass runs.
        super.onCreate();
    }
}
