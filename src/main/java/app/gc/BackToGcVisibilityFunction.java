/*
 * Maps a Boolean availability value to whether the back-to-GC button should show, logging each
 * decision under the tag GcHelper. It returns true only when the helper is not on the JP server,
 * the input is true, and the remote config value solitaire_2020_enabled equals 1.
 */
package app.gc;

import android.util.Log;

public final class BackToGcVisibilityFunction implements androidx.arch.core.util.Function<Boolean, Boolean> {
    public final GcHelper gcHelper;
    public BackToGcVisibilityFunction(GcHelper gc) {
        this.gcHelper = gc;
    }

    @Override
    public final Boolean apply(Boolean availableObj){
        final var available = (Boolean)availableObj;
        boolean show=true;
        GcHelper helper = gcHelper;
        if (helper.jpServer) {
            String message = "Don't show BackToGcButton in jp server.";
            Log.d("GcHelper",message);
           return false;
        } else if (!available) {
            String message = "Don't show BackToGcButton because available(" + available + ')';
            Log.d("GcHelper", message);
            return false;

        } else {
            // A missing config value defaults to 0, so the button stays hidden unless the value is
            // exactly 1. A value of 2 also hides it.
            boolean enabled = helper.localPrefs.getRemoteConfigInt("solitaire_2020_enabled", 0) == 1;
            if (enabled) {
                String message = "Should show BackToGcButton";
                Log.d("GcHelper", message);
                return show;
            } else {
                String message = "Don't show BackToGcButton because solitaire2020 not enabled.";
                Log.d("GcHelper", message);
                return false;
            }
        }
    }

}
