// Stand-in for the Smaato SDK's InterstitialCsmRemoteSource (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.model.csm;

import com.smaato.sdk.core.csm.CsmAdResponseParser;
import com.smaato.sdk.interstitial.model.soma.InterstitialSomaRemoteSource;

public class InterstitialCsmRemoteSource {

    private final CsmAdResponseParser parser;
    private final InterstitialSomaRemoteSource somaRemoteSource;

    public InterstitialCsmRemoteSource(CsmAdResponseParser parser, InterstitialSomaRemoteSource somaRemoteSource) {
        this.parser = parser;
        this.somaRemoteSource = somaRemoteSource;
    }
}
