package app.ui;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import h.a.a.b;

import java.util.Collections;
import java.util.Map;

public final class ViewModelFactoryModule extends BaseStoreComponent {
    public ViewModelFactoryModule(AppComponent appComponent, ComponentHolder serviceComponent, SavedStateHandle store, b factory) {
    }

    /**
     * No view-model providers are registered, so the returned map is always empty and immutable.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> a() {
        return Collections.emptyMap();
    }
}
