/*
 * Shared dialog click listener whose onClick ignores every click, whichever dialog or button
 * triggered it.
 */
package app.dialog;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener instance = new NoOpDialogClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
