/*
 * When run, reads the closeButton of the object reached through owner.this$0 and passes it with
 * ImageButtonShowConsumer to Objects.onNotNull, which sets that button to VISIBLE.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.util.Objects;
import com.smaato.sdk.interstitial.view.InterstitialAdActivity$a;

public final class CloseButtonShowRunnable implements Runnable {

    public final InterstitialAdActivity$a owner;

    @Override
    public final void run() {
        Objects.onNotNull(owner.this$0.closeButton, ImageButtonShowConsumer.instance);
    }

    public CloseButtonShowRunnable(InterstitialAdActivity$a owner) {
        this.owner = owner;
    }
}
