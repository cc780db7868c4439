/*
 * One concurrent map that any thread may read or write; values are plain Objects, so readers must
 * cast them.
 */
package galdelia.sdk.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Feature values the tracker may switch on (for example "__tjn_config_mopub_ilrd"). Empty until
 * something puts a value, so every feature it guards stays off.
 */
public class RemoteConfig {
    public final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
}
