// Stand-in for the MobileFuse SDK's ObservableConfig (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.config;

import java.util.HashMap;
import java.util.Map;

public class ObservableConfig {

    private final Map<ObservableConfigKey, Object> values = new HashMap<>();

    public void setValue(ObservableConfigKey key, Object value) {
        values.put(key, value);
    }
}
