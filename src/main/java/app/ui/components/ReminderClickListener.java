package app.ui.components;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import common.toast.compat.ToastHelper;

import free.solitaire.card.games.jp.R;

import j.t.c.z;

public final class ReminderClickListener implements View.OnClickListener {
    public final z toastHolder;
    public final AdMaskFragment fragment;
    public final z callbackHolder;

    @Override
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        // The toast from the previous tap is cancelled first, so rapid taps replace the message
        // instead of stacking toasts.
        Toast previousToast = (Toast) toastHolder.b;
        if (previousToast != null) {
            previousToast.cancel();
        }
        Context context = fragment.i();
        Toast toast;
        // Without a context no toast is shown, and null is stored, so the next tap has nothing to
        // cancel.
        if (context == null) {
            toast = null;
        } else {
            String message = context.getString(R.string.message_preload_ad_reminder);
            toast = ToastHelper.makeText(context, message, 0);
            toast.show();
        }
        toastHolder.b = toast;
        // The callback is read at tap time, so it can be set after construction. A null callback
        // is skipped.
        j.t.b.a callback = (j.t.b.a) callbackHolder.b;
        if (callback != null) {
            callback.invoke();
        }
    }

    public ReminderClickListener(z toastHolder, AdMaskFragment fragment, z callbackHolder) {
        this.toastHolder = toastHolder;
        this.fragment = fragment;
        this.callbackHolder = callbackHolder;
    }
}
