/*
 * Discards the string a WebView script evaluation returns; callers share the single INSTANCE.
 */
package app.ui.entry.callbacks;

import android.webkit.ValueCallback;

public final class EmptyValueCallback implements ValueCallback<String> {
	public static final EmptyValueCallback INSTANCE = new EmptyValueCallback();

    @Override
    public final void onReceiveValue(String value) {
    }
}
