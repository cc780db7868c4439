/*
 * Counts how many times a dialog has been shown by adding one to an integer kept in private
 * SharedPreferences on each show event.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import kotlin.jvm.internal.Intrinsics;

public final class BackToGcDialogCounter implements DialogInterface.OnShowListener {
    public final Context context;

    public BackToGcDialogCounter(Context context) {
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Context context = this.context;
        Intrinsics.checkNotNullParameter(context, "$context");
        // Both checks test the same captured context, so a null context throws before anything is
        // read or written.
        Intrinsics.checkNotNullParameter(context, "context");
        // The file and key names must stay identical for the count to keep accumulating.
        SharedPreferences preferences = context.getSharedPreferences("FileSolitaire2020", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere…me, Context.MODE_PRIVATE)");
        // A missing key reads as 0, so the first show stores 1; a stored 4 becomes 5.
        int times = preferences.getInt("ShowBackToGcDialogTimes", 0) + 1;
        // The same file is fetched again for writing, so the read and the write use one file and
        // one key.
        preferences = context.getSharedPreferences("FileSolitaire2020", Context.MODE_PRIVATE);
        Intrinsics.checkNotNullExpressionValue(preferences, "context.getSharedPrefere…me, Context.MODE_PRIVATE)");
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ShowBackToGcDialogTimes", times);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // returning no success result.
        editor.apply();
    }
}
