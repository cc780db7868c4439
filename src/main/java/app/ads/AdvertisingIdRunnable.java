/*
 * Captures an advertising ID string and a limit-ad-tracking flag at construction and, when run,
 * delivers both to AdService.onAdvertisingIdInfoObtained; any failure is logged against the
 * AdService class rather than thrown.
 */
package app.ads;

import com.mobilefuse.sdk.AdService;
import com.mobilefuse.sdk.StabilityHelper;

public final class AdvertisingIdRunnable implements Runnable {
    public final String advertisingId;
    public final boolean limitAdTracking;

    public AdvertisingIdRunnable(final String advertisingId, final boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    public void run() {
        try {
            AdService.onAdvertisingIdInfoObtained(advertisingId, limitAdTracking);
        } catch (Throwable t) {
            StabilityHelper.logException(AdService.class, t);
        }
    }
}
