/*
 * Creates the image content view for an interstitial once a context and a completion callback are
 * supplied, then runs the callback. The bitmap, the URL list and the impression counting type are
 * captured at construction and passed unchanged to the object reached through listener.this$0.
 */
package ad.interstitial.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.smaato.sdk.core.api.ImpressionCountingType;
import com.smaato.sdk.core.util.fi.BiConsumer;
import com.smaato.sdk.interstitial.view.InterstitialAdBaseDelegate$a;

import java.util.List;

public final class ImageContentViewConsumer implements BiConsumer {

    public final InterstitialAdBaseDelegate$a listener;
    public final Bitmap image;
    public final List urls;
    public final ImpressionCountingType impressionCountingType;

    @Override
    public final void accept(Object context, Object callback) {
        // The view is created before the callback runs, so the callback always runs after creation
        // returns. Both size arguments are -1, and the casts require a Context first and a
        // Runnable second.
        listener.this$0.createImageAdContentView((Context) context, image, -1, -1, urls, impressionCountingType);
        ((Runnable) callback).run();
    }

    public ImageContentViewConsumer(InterstitialAdBaseDelegate$a listener, Bitmap image, List urls, ImpressionCountingType impressionCountingType) {
        this.listener = listener;
        this.image = image;
        this.urls = urls;
        this.impressionCountingType = impressionCountingType;
    }
}
