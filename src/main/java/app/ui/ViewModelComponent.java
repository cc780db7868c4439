package app.ui;

import androidx.lifecycle.SavedStateHandle;
import h.a.a.b;
import h.a.a.d.a.c_2;

public final class ViewModelComponent implements c_2 {
    public SavedStateHandle store;
    public b factory;
    public final AppComponent appComponent;
    public final ComponentHolder serviceComponent;

    /**
     * emptyParams is ignored, and store and factory stay null.
     */
    public ViewModelComponent(AppComponent appComponent, ComponentHolder serviceComponent, EmptyParams emptyParams) {
        this.appComponent = appComponent;
        this.serviceComponent = serviceComponent;
    }
}
