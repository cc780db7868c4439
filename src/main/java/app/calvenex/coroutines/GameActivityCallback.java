/*
 * Callback that the injector invokes with the game activity once its component is available.
 */
package app.calvenex.coroutines;

import com.galrafen.calvenex.app.ui.activities.GameActivity;

public interface GameActivityCallback {

    void onActivityReady(GameActivity activity);
}
