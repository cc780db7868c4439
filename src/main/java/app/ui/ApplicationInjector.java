/*
 * Interface for components that perform member injection into the MainApplication instance.
 */
package app.ui;

import com.galrafen.calvenex.app.MainApplication;

public interface ApplicationInjector {
    void inject(MainApplication application);
}
