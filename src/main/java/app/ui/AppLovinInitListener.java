/*
 * AppLovin SDK initialization listener that, once the SDK reports it is ready, passes the stored
 * AdHelper to the stored callback; the configuration argument is not read.
 */
package app.ui;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import app.ads.AdHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    public final Function1<AdHelper, Unit> callback;
    public final AdHelper adHelper;

    public AppLovinInitListener(Function1<AdHelper, Unit> callback, AdHelper adHelper) {
        this.callback = callback;
        this.adHelper = adHelper;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        Function1<AdHelper, Unit> callback = this.callback;
        AdHelper adHelper = this.adHelper;
        // These Kotlin null checks throw before the callback runs if either captured value is
        // null.
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(adHelper, "$adHelper");
        callback.invoke(adHelper);
    }
}
