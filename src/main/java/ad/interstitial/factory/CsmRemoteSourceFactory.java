/*
 * Dependency-injection factory that builds an InterstitialCsmRemoteSource from a CSM response
 * parser and the SOMA remote source registered under the name InterstitialModuleInterface. It
 * holds no state, so the shared instance serves every lookup, and each get call creates a new
 * source.
 */
package ad.interstitial.factory;

import com.smaato.sdk.core.csm.CsmAdResponseParser;
import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.interstitial.model.csm.InterstitialCsmRemoteSource;
import com.smaato.sdk.interstitial.model.soma.InterstitialSomaRemoteSource;

public final class CsmRemoteSourceFactory implements ClassFactory {

    public static final CsmRemoteSourceFactory instance = new CsmRemoteSourceFactory();

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new InterstitialCsmRemoteSource(diConstructor.get(CsmAdResponseParser.class), diConstructor.get("InterstitialModuleInterface", InterstitialSomaRemoteSource.class));
    }
}
