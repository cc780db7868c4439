/*
 * Abstract view-model component type joining Hilt's view-model factories entry point and
 * generated-component interface.
 */
package app.ui;

import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ViewModelC implements ViewModelFactoriesEntryPoint, GeneratedComponent {
}
