// Stand-in for the MobileFuse SDK's ViewTreeInspector (not served); only the members the project's glue calls.
package com.mobilefuse.sdk.omid.viewtree;

import android.view.View;

import java.util.List;

public final class ViewTreeInspector {

    public interface ObstructionsChangeListener {
        void onChanged(List<View> obstructions) throws Throwable;
    }
}
