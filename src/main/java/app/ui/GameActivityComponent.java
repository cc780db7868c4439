/*
 * Activity-level component that keeps the application and retained components and uses them to
 * give Hilt a view-model factory source. onActivityReady does nothing.
 */
package app.ui;

import android.app.Activity;

import com.galrafen.calvenex.app.ui.activities.GameActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory;

import java.util.Collections;

public final class GameActivityComponent extends ActivityC {
    public final AppComponent appComponent;
    public final ActivityRetainedCImpl activityRetainedComponent;

    /**
     * The activity argument is not stored.
     */
    public GameActivityComponent(AppComponent appComponent, ActivityRetainedCImpl activityRetainedComponent, Activity activity) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }

    /**
     * Empty body: no members of the game activity are injected here.
     */
    @Override
    public void onActivityReady(GameActivity gameActivity) {
    }

    @Override
    public InternalFactoryFactory getHiltInternalFactoryFactory() {
        // Each call builds a new ViewModelCBuilder and pairs it with an empty set.
        return new InternalFactoryFactory(Collections.emptySet(), new ViewModelCBuilder(this.appComponent, this.activityRetainedComponent, null));
    }
}
