/*
 * Creates a rich media content view from the stored markup once a context and a completion
 * callback are supplied, using the richMediaAdContentViewCreator held by the object reached
 * through listener.this$0, and then runs the callback.
 */
package ad.interstitial.view;

import android.content.Context;

import com.smaato.sdk.core.api.ImpressionCountingType;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate$a;

public final class RichMediaContentViewConsumer implements BiConsumer {

    public final InterstitialAdBaseDelegate$a listener;
    public final String markup;
    public final ImpressionCountingType impressionCountingType;

    @Override
    public final void accept(Object context, Object callback) {
        // Passes -1 for both sizes, as the image consumer does, plus a fixed true flag. The view
        // is created before the callback runs, and the first argument must be a Context or the
        // cast throws.
        listener.this$0.createRichMediaAdContentView(listener.this$0.richMediaAdContentViewCreator, (Context) context, markup, -1, -1, true, impressionCountingType);
        ((Runnable) callback).run();
    }

    public RichMediaContentViewConsumer(InterstitialAdBaseDelegate$a listener, String markup, ImpressionCountingType impressionCountingType) {
        this.listener = listener;
        this.markup = markup;
        this.impressionCountingType = impressionCountingType;
    }
}
