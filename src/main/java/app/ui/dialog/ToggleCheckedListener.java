/*
 * Forwards each checked change of a compound button to the settings fragment listener's
 * onToggleChanged, whichever button fired.
 */
package app.ui.dialog;

import android.widget.CompoundButton;

public final class ToggleCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final FieldSettingsFragment fragment;

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Read on every change, so a listener set later still gets later changes; while it is null
        // they are dropped.
        FieldSettingsListener listener = fragment.listener;
        if (listener != null) {
            listener.onToggleChanged(checked);
        }
    }

    public ToggleCheckedListener(FieldSettingsFragment fragment) {
        this.fragment = fragment;
    }
}
