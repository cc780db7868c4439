/*
 * Dependency-injection factory that builds an InterstitialSomaRemoteSource from the HTTP client
 * named soma, the string named SOMA_API_URL, the header value helpers and a logger. It holds no
 * state, and the shared instance creates a new remote source on each get call.
 */
package ad.interstitial.factory;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.network.HttpClient;
import com.smaato.sdk.core.util.HeaderValueUtils;
import com.smaato.sdk.interstitial.model.soma.InterstitialSomaRemoteSource;

public final class SomaRemoteSourceFactory implements ClassFactory {

    public static final SomaRemoteSourceFactory instance = new SomaRemoteSourceFactory();

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new InterstitialSomaRemoteSource(diConstructor.get("soma", HttpClient.class), diConstructor.get("SOMA_API_URL", String.class), diConstructor.get(HeaderValueUtils.class),diConstructor.get(Logger.class));
    }
}
