package ad.interstitial.view;

import android.view.View;
import android.widget.ImageButton;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.interstitial.view.InterstitialAdActivity$a;

/**
 * This is a shared stateless instance. It accepts only an ImageButton and makes it VISIBLE; any
 * other type throws ClassCastException.
 */
public final class ImageButtonShowConsumer implements Consumer {

    public static final ImageButtonShowConsumer instance = new ImageButtonShowConsumer();

    @Override
    public final void accept(Object obj) {
        // Reads a static field of the activity's inner class; the value is not used.
        int ignored = InterstitialAdActivity$a.b;
        ((ImageButton) obj).setVisibility(View.VISIBLE);
    }
}
