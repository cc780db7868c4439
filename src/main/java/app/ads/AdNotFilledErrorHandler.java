/*
 * Handles a load error for one ad controller: whatever the BaseError, it sets the controller's
 * state to NOT_FILLED and then reports not-filled to the controller's listener.
 */
package app.ads;

import com.mobilefuse.sdk.AdController;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.exception.BaseError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdNotFilledErrorHandler implements Function1<BaseError, Unit> {
    public final AdController adController;

    public AdNotFilledErrorHandler(final AdController adController) {
        this.adController = adController;
    }

    @Override
    public Unit invoke(final BaseError baseError) {
        adController.updateState(AdController.AdState.NOT_FILLED);

        // The listener is read once into a local so the null check and the call use the same
        // object; anything it throws is logged against the controller, not propagated.
        AdController.AdListener adListener = adController.adListener;
        if (adListener != null) {
            try {
                adListener.onAdNotFilled(1);
            } catch (Throwable t) {
                StabilityHelper.logException(adController, t);
            }
        }
        return Unit.INSTANCE;
    }
}
