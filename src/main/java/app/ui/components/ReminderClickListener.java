/*
 * On each click, cancels any toast it showed earlier, shows a new reminder toast built from a
 * string resource, and then runs an optional callback. The toast and the callback live in
 * Ref.ObjectRef holders passed to the constructor, so their contents can change between clicks and
 * are read again on every click.
 */
package app.ui.components;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.toast.ToastMaker;

import free.solitaire.card.games.jp.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

public final class ReminderClickListener implements View.OnClickListener {
    public final Ref.ObjectRef toastHolder;
    public final AdMaskFragment fragment;
    public final Ref.ObjectRef callbackHolder;

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        Toast previousToast = (Toast) toastHolder.element;
        // Cancelling the earlier toast first keeps rapid taps from queuing several reminders.
        if (previousToast != null) {
            previousToast.cancel();
        }
        Context context = fragment.getContext();
        Toast toast;
        // When the fragment has no context, no toast is made and the holder is set to null, but
        // the callback below still runs.
        if (context == null) {
            toast = null;
        } else {
            String message = context.getString(R.string.message_preload_ad_reminder);
            toast = ToastMaker.makeText(context, message, 0);
            toast.show();
        }
        toastHolder.element = toast;
        Function0 callback = (Function0) callbackHolder.element;
        if (callback != null) {
            callback.invoke();
        }
    }

    public ReminderClickListener(Ref.ObjectRef toastHolder, AdMaskFragment fragment, Ref.ObjectRef callbackHolder) {
        this.toastHolder = toastHolder;
        this.fragment = fragment;
        this.callbackHolder = callbackHolder;
    }
}
