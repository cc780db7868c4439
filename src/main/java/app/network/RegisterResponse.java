/*
 * Marks registration as done in the private preferences file when a register reply carries a true
 * success flag; any other reply leaves the flag as it was.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.ContextHolder;

import com.android.volley.Response;

import free.solitaire.card.games.jp.R;

import org.json.JSONObject;

public final class RegisterResponse implements Response.Listener<JSONObject> {
    public final RegisterApi task;

    public RegisterResponse(RegisterApi task) {
        this.task = task;
    }

    @Override
    public final void onResponse(final JSONObject jsonObject) {
        // The request's listener must be a ContextHolder, or this throws ClassCastException.
        final Context context = ((ContextHolder)task.listener).context;
        // A missing success reads as false; nothing here ever resets the stored flag to false.
        if (jsonObject != null && jsonObject.optBoolean("success")) {
            final SharedPreferences.Editor edit = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE).edit();
            edit.putBoolean(context.getString(R.string.pref_key_IsSuccessRegister), true).apply();
        }
    }
}
