/*
 * Passes video content to createVideoAdContentView together with the skippable and clickable
 * settings of the object reached through listener.this$0. Unlike the image and rich media
 * consumers, it does not run the callback itself but hands it on, and it ignores the context
 * argument.
 */
package ad.interstitial.view;

import com.smaato.sdk.core.api.ImpressionCountingType;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate$a;

public final class VideoContentViewConsumer implements BiConsumer {

    public final InterstitialAdBaseDelegate$a listener;
    public final Object content;
    public final ImpressionCountingType impressionCountingType;

    @Override
    public final void accept(Object context, final Object callback) {
        // videoIsSkippable and videoIsClickable are read each time accept is called, not when the
        // consumer is built; the callback must be a Runnable or the cast throws.
        listener.this$0.createVideoAdContentView(content, listener.this$0.videoIsSkippable(), listener.this$0.videoIsClickable(), impressionCountingType, (Runnable) callback);
    }

    public VideoContentViewConsumer(InterstitialAdBaseDelegate$a listener, Object content, ImpressionCountingType impressionCountingType) {
        this.listener = listener;
        this.content = content;
        this.impressionCountingType = impressionCountingType;
    }
}
