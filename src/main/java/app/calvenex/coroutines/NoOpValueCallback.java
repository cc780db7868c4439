package app.calvenex.coroutines;

import android.webkit.ValueCallback;

/**
 * WebView ValueCallback that discards its result. Callers share the single INSTANCE.
 */
public final class NoOpValueCallback implements ValueCallback {
    public static final NoOpValueCallback INSTANCE =new NoOpValueCallback();
    @Override
    public final void onReceiveValue(Object value) {
        String result = (String)value;
    }
}
