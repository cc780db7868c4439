/*
 * Runnable that fills Picasso's cache with the RateDialog images for values 1, 3 and 5, so later
 * loads of them can be served from cache; fetch loads without any target view.
 */
package app.ui;

import com.squareup.picasso.Picasso;

import kotlin.jvm.internal.Intrinsics;

public final class ImagePrefetchTask implements Runnable {
    public final RateDialog rateDialog;

    public ImagePrefetchTask(RateDialog rateDialog) {
        this.rateDialog = rateDialog;
    }

    @Override
    public final void run() {
        RateDialog rateDialog = this.rateDialog;
        Intrinsics.checkNotNullParameter(rateDialog, "this$0");
        Picasso.get().load(rateDialog.getDogImageRes(1)).fetch();
        Picasso.get().load(rateDialog.getDogImageRes(3)).fetch();
        Picasso.get().load(rateDialog.getDogImageRes(5)).fetch();
    }
}
