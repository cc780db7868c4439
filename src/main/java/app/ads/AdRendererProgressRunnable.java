/*
 * Runnable that asks a renderer container to show its progress bar when run; any throwable is
 * logged through StabilityHelper with the container as source instead of escaping run.
 */
package app.ads;

import com.mobilefuse.sdk.AdRendererContainer;
import com.mobilefuse.sdk.StabilityHelper;

public final class AdRendererProgressRunnable implements Runnable {
    public final AdRendererContainer rendererContainer;

    public AdRendererProgressRunnable(final AdRendererContainer rendererContainer) {
        this.rendererContainer = rendererContainer;
    }

    public void run() {
        try {
            rendererContainer.showProgressBar();
        } catch (Throwable t) {
            StabilityHelper.logException(rendererContainer, t);
        }
    }
}
