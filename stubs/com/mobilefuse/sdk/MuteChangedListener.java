// Stand-in for the MobileFuse SDK's MuteChangedListener (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public interface MuteChangedListener {
    void onMutedChanged(boolean muted);
}
