/*
 * Its constructor takes the app component, the retained component, a SavedStateHandle and a
 * ViewModelLifecycle but stores none of them, so instances hold no state and differ in nothing.
 */
package app.ui;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import dagger.hilt.android.ViewModelLifecycle;

import java.util.Collections;
import java.util.Map;

public final class ViewModelCImpl extends ViewModelC {
    public ViewModelCImpl(AppComponent appComponent, ActivityRetainedCImpl activityRetainedComponent, SavedStateHandle store, ViewModelLifecycle viewModelLifecycle) {
    }

    /**
     * No view-model providers are registered, so the returned map is always empty and immutable.
     */
    @Override
    public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
        return Collections.emptyMap();
    }
}
