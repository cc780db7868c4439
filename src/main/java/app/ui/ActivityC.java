/*
 * Abstract type with no members that joins the game-activity callback with Hilt's activity
 * entry-point interfaces.
 */
package app.ui;

import app.calvenex.coroutines.GameActivityCallback;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityC implements GameActivityCallback, ActivityEntryPoint, GeneratedComponent {
}
