/*
 * appComponent and activityRetainedComponent are final and set here. store and viewModelLifecycle
 * are public and non-final, so a SavedStateHandle and a ViewModelLifecycle can be assigned later.
 * ViewModelCImpl's constructor takes the same four values.
 */
package app.ui;

import androidx.lifecycle.SavedStateHandle;
import dagger.hilt.android.ViewModelLifecycle;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

public final class ViewModelCBuilder implements ViewModelComponentBuilder {
    public SavedStateHandle store;
    public ViewModelLifecycle viewModelLifecycle;
    public final AppComponent appComponent;
    public final ActivityRetainedCImpl activityRetainedComponent;

    /**
     * emptyParams is ignored, and store and viewModelLifecycle stay null.
     */
    public ViewModelCBuilder(AppComponent appComponent, ActivityRetainedCImpl activityRetainedComponent, EmptyParams emptyParams) {
        this.appComponent = appComponent;
        this.activityRetainedComponent = activityRetainedComponent;
    }
}
