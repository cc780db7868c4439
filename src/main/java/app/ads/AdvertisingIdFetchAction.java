/*
 * Deferred action holding a Context; only when invoked does it pass that context to a static
 * AdService method, after which it returns Unit.
 */
package app.ads;

import android.content.Context;

import com.mobilefuse.sdk.AdService;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AdvertisingIdFetchAction implements Function0<Unit> {
    public final Context context;

    public AdvertisingIdFetchAction(final Context context) {
        this.context = context;
    }

    public Unit invoke() {
        AdService._lambda$fetchAdvertisingIdFromGoogle$3(context);
        return Unit.INSTANCE;
    }
}
