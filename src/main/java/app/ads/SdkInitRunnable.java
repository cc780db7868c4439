/*
 * Runnable that starts SDK initialization on MobileFuse.sdkImpl with a given listener, turning a
 * thrown failure into a logged exception plus an init-error callback.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuse;
import com.mobilefuse.sdk.SdkInitListener;
import com.mobilefuse.sdk.StabilityHelper;

public final class SdkInitRunnable implements Runnable {
    public final SdkInitListener initListener;

    public SdkInitRunnable(final SdkInitListener initListener) {
        this.initListener = initListener;
    }

    public void run() {
        try {
            MobileFuse.sdkImpl.initSdk(initListener);
        } catch (Throwable t) {
            // The listener hears onInitError only when initSdk throws; a throw from onInitError
            // itself escapes run.
            StabilityHelper.logException(MobileFuse.class, t);
            if (initListener != null) {
                initListener.onInitError();
            }
        }
    }
}
