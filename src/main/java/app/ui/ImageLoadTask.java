/*
 * Runnable that loads a drawable resource into an ImageView with Picasso, scaled to fit inside the
 * view's bounds and decoded as RGB_565.
 */
package app.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;

public final class ImageLoadTask implements Runnable {
    public final int resId;
    public final ImageView imageView;

    public ImageLoadTask(int resId, ImageView imageView) {
        this.resId = resId;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        int resId = this.resId;
        ImageView imageView = this.imageView;
        Intrinsics.checkNotNullParameter(imageView, "$this_loadImage");
        // fit defers loading until the view has a measured size; RGB_565 uses 2 bytes per pixel
        // instead of 4 and drops transparency.
        Picasso.get().load(resId).fit().centerInside().config(Bitmap.Config.RGB_565).into(imageView);
    }
}
