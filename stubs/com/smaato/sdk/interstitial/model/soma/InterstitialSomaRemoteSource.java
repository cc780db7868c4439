// Stand-in for the Smaato SDK's InterstitialSomaRemoteSource (not served); only the members the project's glue calls.
package com.smaato.sdk.interstitial.model.soma;

import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.network.HttpClient;
import com.smaato.sdk.core.util.HeaderValueUtils;

public class InterstitialSomaRemoteSource {

    private final HttpClient httpClient;
    private final String apiUrl;
    private final HeaderValueUtils headerValueUtils;
    private final Logger logger;

    public InterstitialSomaRemoteSource(HttpClient httpClient, String apiUrl, HeaderValueUtils headerValueUtils, Logger logger) {
        this.httpClient = httpClient;
        this.apiUrl = apiUrl;
        this.headerValueUtils = headerValueUtils;
        this.logger = logger;
    }
}
