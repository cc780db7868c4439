/*
 * Builds the content view for a CSM ad once a context and a completion callback arrive. The type
 * of the held CSM object decides the path: a View is turned into an image-style content view, an
 * InterstitialCsmBaseDelegate is stored on the delegate as csmDelegate, and anything else is
 * reported to the view model as a failure. The callback runs only on the two success paths.
 */
package ad.interstitial.view;

import android.view.View;

import com.smaato.sdk.core.api.ImpressionCountingType;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.interstitial.model.csm.InterstitialCsmBaseDelegate;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate$a;

public final class CsmContentViewConsumer implements BiConsumer {

    public final InterstitialAdBaseDelegate$a listener;
    public final Object csmObject;
    public final ImpressionCountingType impressionCountingType;

    @Override
    public final void accept(Object context, Object callback) {
        // The second argument must be a Runnable; it is cast before the object's type is checked,
        // so a wrong callback type throws even on the failure path.
        Runnable runnable = (Runnable) callback;
        if (csmObject instanceof View) {
            listener.this$0.createCsmImageAdContentView((View) csmObject, impressionCountingType);
            runnable.run();
        } else if (csmObject instanceof InterstitialCsmBaseDelegate) {
            listener.this$0.csmDelegate = (InterstitialCsmBaseDelegate) csmObject;
            runnable.run();
        } else {
            // No callback is run on this path. The message includes the object's string form, so
            // an Integer 5 gives "CsmAdObject not of type view: 5", and a null object gives "...:
            // null".
            listener.this$0.interstitialAdBaseViewModel.onFailedToCreateContentView(new Exception("CsmAdObject not of type view: " + csmObject));
        }
    }

    public CsmContentViewConsumer(InterstitialAdBaseDelegate$a listener, Object csmObject, ImpressionCountingType impressionCountingType) {
        this.listener = listener;
        this.csmObject = csmObject;
        this.impressionCountingType = impressionCountingType;
    }
}
