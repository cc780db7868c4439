/*
 * Implements RegisterApi.Listener and keeps the Context given at construction in a public final
 * field.
 */
package app.context;

import android.content.Context;

import app.network.RegisterApi;

public final class ContextHolder implements RegisterApi.Listener {
    public final Context context;

    public ContextHolder(final Context context) {
        this.context = context;
    }
}
