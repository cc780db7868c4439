// Stand-in for AppLovin's LINE mediation adapter (com.applovin.mediation:line-adapter, not served): its log.
package com.applovin.mediation.adapters;

import android.util.Log;

public class LineMediationAdapter {
    public void log(String message) {
        Log.d("LineMediationAdapter", message);
    }
}
