// Stand-in for AppLovin's SDK logger (obfuscated com.applovin.impl.sdk.w): its debug and info lines, tagged by source.
package com.applovin.impl.sdk;

import android.util.Log;

public class w {
    public void b(String source, String message) {
        Log.d("AppLovinSdk", "[" + source + "] " + message);
    }

    public void c(String source, String message) {
        Log.i("AppLovinSdk", "[" + source + "] " + message);
    }
}
