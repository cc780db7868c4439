/*
 * Drops the result of a WebView script evaluation; callers share the single INSTANCE.
 */
package app.ui.entry.callbacks;

import android.webkit.ValueCallback;

public final class NoOpValueCallback implements ValueCallback<String> {
    public static final NoOpValueCallback INSTANCE = new NoOpValueCallback();

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(String value) {
    }
}
