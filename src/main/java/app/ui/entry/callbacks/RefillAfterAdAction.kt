/*
 * Runs after a rewarded ad. If rewarded, it asks the GC helper to refill HP on an IO coroutine and
 * reports the outcome: a toast on no connection or too few gems, and a refreshed refill UI on
 * success. Any other refill status does nothing, and an unrewarded ad only toasts.
 */
package app.ui.entry.callbacks

import android.os.Bundle
import app.ui.ViewUtils
import app.ads.AdHelper
import app.gc.GcHelper
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RefillAfterAdAction(
    private val fragment: EntryFragment
) : (AdHelper.AdStatus) -> Unit {
    override fun invoke(status: AdHelper.AdStatus) {
        if (status.rewarded) {
            val f = fragment
            // refillHP runs off the main thread; every toast and view update below switches back
            // to Dispatchers.Main through withContext.
            f.coroutineScope.launch(Dispatchers.IO) {
                val result = f.gcHelper.refillHP()
                when (result) {
                    GcHelper.RefillStatus.NOT_CONNECTED -> {
                        withContext(Dispatchers.Main) {
                            with(ViewUtils) { f.makeToast(R.string.check_connection) }
                        }
                    }
                    GcHelper.RefillStatus.SUCCESS -> {
                        // Logged from the IO thread, before the UI update.
                        f.mainActivity.firebaseAnalytics.logEvent("challenge_refill_success", Bundle())
                        withContext(Dispatchers.Main) {
                            f.updateRefillUi()
                        }
                    }
                    GcHelper.RefillStatus.NOT_ENOUGH -> {
                        withContext(Dispatchers.Main) {
                            with(ViewUtils) { f.makeToast(R.string.gems_not_enough) }
                        }
                    }
                    else -> {

                    }
                }
            }
        } else {
            // No coroutine here; the toast is shown on the caller's thread.
            with(ViewUtils) { fragment.makeToast(R.string.message_ad_not_available) }
        }
    }
}
