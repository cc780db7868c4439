package app.ui;

import androidx.lifecycle.SavedStateHandle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public SavedStateHandle store;
    public ViewModelLifecycle viewModelLifecycle;
    public final AppComponent appComponent;
    public final ComponentHolder serviceComponent;

    /**
     * emptyParams is ignored, and store and viewModelLifecycle stay null.
     */
    public ViewModelCBuilder(AppComponent appComponent, ComponentHolder serviceComponent, EmptyParams emptyParams) {
        this.appComponent = appComponent;
        this.serviceComponent = serviceComponent;
    }
}
