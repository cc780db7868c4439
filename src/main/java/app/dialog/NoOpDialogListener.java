/*
 * Shared singleton dialog listener; onClick does nothing for any dialog or button index it
 * receives.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener instance = new NoOpDialogListener();

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
