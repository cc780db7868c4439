// Stand-in for the MobileFuse SDK's internal Callback (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.internal;

public interface Callback<T> {
    void call(T value);
}
