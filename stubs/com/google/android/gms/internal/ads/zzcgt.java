// Stand-in for the Google Mobile Ads SDK's internal logger (com.google.android.gms.internal.ads.zzcgt; play-services-ads is not on the build): error log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzcgt {
    public static void zzg(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
