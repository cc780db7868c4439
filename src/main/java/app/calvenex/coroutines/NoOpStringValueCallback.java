/*
 * A do-nothing WebView ValueCallback whose shared INSTANCE can be passed wherever a callback is
 * required.
 */
package app.calvenex.coroutines;

import android.webkit.ValueCallback;

public final class NoOpStringValueCallback implements ValueCallback {
    public static final NoOpStringValueCallback INSTANCE = new NoOpStringValueCallback();

    @Override
    public final void onReceiveValue(Object val) {
        String v = (String)val;
    }
}
