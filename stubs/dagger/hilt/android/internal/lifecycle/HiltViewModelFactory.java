// Stands in for Dagger Hilt's HiltViewModelFactory: the view-model component's entry point, which hands out its view-model providers.
package dagger.hilt.android.internal.lifecycle;

import java.util.Map;

public final class HiltViewModelFactory {
    private HiltViewModelFactory() {
    }

    public interface ViewModelFactoriesEntryPoint {
        Map<String, javax.inject.Provider<androidx.lifecycle.ViewModel>> getHiltViewModelMap();
    }
}
