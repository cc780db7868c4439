/*
 * Abstract application-level component type combining ApplicationInjector with Hilt's
 * retained-component builder entry point.
 */
package app.ui;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class SingletonC implements ApplicationInjector, ActivityRetainedComponentBuilderEntryPoint, GeneratedComponent {
}
