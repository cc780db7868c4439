// Stand-in for the MobileFuse SDK's AdService (not served); only the members the project's glue calls.
package com.mobilefuse.sdk;

public final class AdService {

    private static String advertisingId;
    private static boolean limitAdTracking;

    public static void onAdvertisingIdInfoObtained(String id, boolean limitTracking) {
        advertisingId = id;
        limitAdTracking = limitTracking;
    }

    // A failed fetch leaves no id, with tracking limited.
    public static void _lambda$fetchAdvertisingIdFromGoogle$1(Throwable t) {
        onAdvertisingIdInfoObtained("", true);
    }

    // Google's advertising-id service is not on this class path: no id, tracking limited.
    public static void _lambda$fetchAdvertisingIdFromGoogle$3(android.content.Context context) {
        onAdvertisingIdInfoObtained("", true);
    }
}
