package app.ui.entry.callbacks;

import android.webkit.ValueCallback;

// Ignores the value returned by an evaluated script.
public final class ScriptResultDiscarder implements ValueCallback<String> {
	/**
	 * One shared stateless instance serves every evaluateJavascript call.
	 */
	public static final ScriptResultDiscarder INSTANCE = new ScriptResultDiscarder();

    @Override
    public final void onReceiveValue(String value) {
    }
}
