/*
 * Same not-filled handling as AdNotFilledErrorHandler: the error is ignored, the controller's
 * state becomes NOT_FILLED, and a set listener gets onAdNotFilled with argument 1.
 */
package app.ads;

import com.mobilefuse.sdk.AdController;
import com.mobilefuse.sdk.exception.BaseError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdNotFilledHandler implements Function1<BaseError, Unit> {
    public final AdController adController;

    public AdNotFilledHandler(final AdController adController) {
        this.adController = adController;
    }

    public Unit invoke(final BaseError baseError) {
        
        adController.updateState(AdController.AdState.NOT_FILLED);
        
        AdController.AdListener adListener = adController.adListener;
        if (adListener != null) {
            try {
                adListener.onAdNotFilled(1);
            } catch (Throwable t) {
                // Here a listener failure is only printed to standard error, not passed to
                // StabilityHelper, and invoke still returns Unit.
                t.printStackTrace();
            }
        }
        return Unit.INSTANCE;
    }
}
