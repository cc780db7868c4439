// Stand-in for the MobileFuse SDK's ObservableConfigKey (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.config;

public enum ObservableConfigKey { MUTED }
