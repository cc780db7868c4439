/*
 * Singleton runnable that passes an empty string and true to
 * AdService.onAdvertisingIdInfoObtained, logging any failure against the AdService class instead
 * of throwing.
 */
package app.ads;

import com.mobilefuse.sdk.AdService;
import com.mobilefuse.sdk.StabilityHelper;

public final class EmptyAdvertisingIdRunnable implements Runnable {
    public static final EmptyAdvertisingIdRunnable instance = new EmptyAdvertisingIdRunnable();

    public void run() {
        try {
            AdService.onAdvertisingIdInfoObtained("", true);
        } catch (Throwable t) {
            StabilityHelper.logException(AdService.class, t);
        }
    }
}
