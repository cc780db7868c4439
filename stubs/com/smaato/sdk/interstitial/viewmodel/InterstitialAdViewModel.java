// Stand-in for the Smaato SDK's InterstitialAdViewModel (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.viewmodel;

import android.util.Log;

import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.mvvm.viewmodel.VastObjectChecker;

public class InterstitialAdViewModel {

    private final SmaatoSdkRepository repository;
    private final VastObjectChecker vastObjectChecker;
    private final Logger logger;

    public InterstitialAdViewModel(SmaatoSdkRepository repository, VastObjectChecker vastObjectChecker, Logger logger) {
        this.repository = repository;
        this.vastObjectChecker = vastObjectChecker;
        this.logger = logger;
    }

    public void onFailedToCreateContentView(Exception e) {
        Log.w("InterstitialAdViewModel", "failed to create content view", e);
    }
}
