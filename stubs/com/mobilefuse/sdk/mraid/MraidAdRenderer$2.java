// Stand-in for the MobileFuse SDK's web view client MraidAdRenderer$2 (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.mraid;

public class MraidAdRenderer$2 {
    public MraidAdRenderer this$0;
}
