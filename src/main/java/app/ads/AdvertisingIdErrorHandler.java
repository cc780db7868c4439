/*
 * Stateless error callback, shared through the single instance field, that forwards any Throwable
 * it receives to a static AdService method and returns Unit.
 */
package app.ads;

import com.mobilefuse.sdk.AdService;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AdvertisingIdErrorHandler implements Function1<Throwable, Unit> {
    public static final AdvertisingIdErrorHandler instance = new AdvertisingIdErrorHandler();

    public Unit invoke(final Throwable throwable) {
        AdService._lambda$fetchAdvertisingIdFromGoogle$1(throwable);
        return Unit.INSTANCE;
    }
}
