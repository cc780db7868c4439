// Stand-in for AppLovin's bundled ExoPlayer log (obfuscated com.applovin.exoplayer2.l.q_2): its warning line.
package com.applovin.exoplayer2.l;

import android.util.Log;

public final class q_2 {
    public static void c(String tag, String message) {
        Log.w(tag, message);
    }
}
