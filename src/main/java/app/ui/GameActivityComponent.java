package app.ui;

import android.app.Activity;

import com.galrafen.calvenex.app.ui.activities.GameActivity;

import h.a.a.d.b.c_2;

import java.util.Collections;

public final class GameActivityComponent extends BaseActivityComponent {
    public final AppComponent appComponent;
    public final ComponentHolder serviceComponent;

    /**
     * The activity argument is not stored.
     */
    public GameActivityComponent(AppComponent appComponent, ComponentHolder serviceComponent, Activity activity) {
        this.appComponent = appComponent;
        this.serviceComponent = serviceComponent;
    }

    @Override
    public void onActivityReady(GameActivity gameActivity) {
    }

    @Override
    public c_2 a() {
        // Each call builds a new ViewModelComponent and pairs it with an empty set.
        return new c_2(Collections.emptySet(), new ViewModelComponent(this.appComponent, this.serviceComponent, null));
    }
}
