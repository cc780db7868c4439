/*
 * Dependency-injection factory that assembles an InterstitialAdViewModel from the repository
 * registered under the name InterstitialModuleInterface, a VAST object checker and a logger, all
 * resolved from the given DiConstructor. The static instance is stateless, so one copy serves
 * every lookup; each get call returns a fresh view model.
 */
package ad.interstitial.factory;

import com.smaato.sdk.core.di.ClassFactory;
import com.smaato.sdk.core.di.DiConstructor;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.mvvm.repository.SmaatoSdkRepository;
import com.smaato.sdk.core.mvvm.viewmodel.VastObjectChecker;
import com.smaato.sdk.interstitial.viewmodel.InterstitialAdViewModel;

public final class InterstitialAdViewModelFactory implements ClassFactory {

    public static final InterstitialAdViewModelFactory instance = new InterstitialAdViewModelFactory();

    @Override
    public final Object get(DiConstructor diConstructor) {
        return new InterstitialAdViewModel(diConstructor.get("InterstitialModuleInterface", SmaatoSdkRepository.class), diConstructor.get(VastObjectChecker.class),diConstructor.get(Logger.class));
    }
}
