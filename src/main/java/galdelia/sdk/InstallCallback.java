/*
 * Single-method callback type; PendingEvent keeps one for a queued deeplink request until the
 * queue is flushed.
 */
package galdelia.sdk;

import java.util.Map;

/**
 * Receives the tracker's install answer: whether the install was attributed to a campaign,
 * whether this is the first launch, and the answer's fields.
 */
public interface InstallCallback {
    void onResponse(boolean attributed, boolean firstLaunch, Map<String, String> params);
}
