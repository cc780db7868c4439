package app.ui.entry.callbacks;

import android.webkit.ValueCallback;

import com.galrafen.calvenex.app.ui.entry.EntryFragment;

// Ignores the value returned by an evaluated script.
public final class ScriptValueDiscarder implements ValueCallback<String> {
    /**
     * One shared stateless instance serves every evaluateJavascript call.
     */
    public static final ScriptValueDiscarder INSTANCE = new ScriptValueDiscarder();

    @Override
    public final void onReceiveValue(String obj) {
        String value = (String) obj;
        EntryFragment.Companion companion = EntryFragment.Companion;
    }
}
