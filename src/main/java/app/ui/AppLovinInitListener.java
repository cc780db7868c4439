package app.ui;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import app.ads.AdHelper;
import j.t.b.l_2;
import j.t.c.k_2;

public final class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {
    public final l_2 callback;
    public final AdHelper adHelper;

    public AppLovinInitListener(l_2 callback, AdHelper adHelper) {
        this.callback = callback;
        this.adHelper = adHelper;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration configuration) {
        l_2 callback = this.callback;
        AdHelper adHelper = this.adHelper;
        k_2.f(callback, "$callback");
        k_2.f(adHelper, "$adHelper");
        // The SDK configuration is ignored. The callback receives the stored helper once the SDK
        // reports initialization, whatever the configuration holds.
        callback.invoke(adHelper);
    }
}
