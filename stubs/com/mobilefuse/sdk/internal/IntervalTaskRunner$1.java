// Stand-in for the MobileFuse SDK's lifecycle observer IntervalTaskRunner$1 (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.internal;

public class IntervalTaskRunner$1 {
    public IntervalTaskRunner this$0;
}
