/*
 * Bridges the SDK's init result back to MobileFuseImpl: when invoked with an Either, it reports
 * success or failure to onSdkInitComplete and logs anything thrown.
 */
package app.ads;

import com.mobilefuse.sdk.MobileFuseImpl;
import com.mobilefuse.sdk.StabilityHelper;
import com.mobilefuse.sdk.exception.Either;
import com.mobilefuse.sdk.exception.SuccessResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SdkInitCompleteHandler implements Function1<Either, Unit> {
    public final MobileFuseImpl mobileFuseImpl;

    public SdkInitCompleteHandler(final MobileFuseImpl mobileFuseImpl) {
        this.mobileFuseImpl = mobileFuseImpl;
    }

    @Override
    public Unit invoke(final Either result) {
        try {
            // Success is decided only by type: a SuccessResult gives true, and any other Either,
            // or null, gives false.
            mobileFuseImpl.onSdkInitComplete(result instanceof SuccessResult);
        } catch (Throwable t) {
            StabilityHelper.logException(mobileFuseImpl, t);
        }
        return Unit.INSTANCE;
    }
}
