/*
 * Runnable that forwards to onCloseClicked on the object reached through the owner's this$0 field,
 * so the close handling can be passed around as a Runnable.
 */
package ad.interstitial.view;

import com.smaato.sdk.interstitial.view.InterstitialAdActivity$b;

public final class CloseClickRunnable implements Runnable {

    public final InterstitialAdActivity$b owner;

    @Override
    public final void run() {
        owner.this$0.onCloseClicked();
    }

    public CloseClickRunnable(InterstitialAdActivity$b owner) {
        this.owner = owner;
    }
}
