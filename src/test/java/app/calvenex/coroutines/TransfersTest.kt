/*
 * Drives the main and splash activities against GameServer through three flows. A transfer target
 * set on the server is offered after the next login. An upgrade handed over through the
 * transfer_account extra is confirmed on the first main screen. An account state set on the server
 * blocks the app on resume until it is cleared. The lazy controller starts one main activity per
 * test, and main and username read through it on every access.
 */
package app.calvenex.coroutines

import android.content.Context
import android.content.Intent
import android.view.View
import app.fennetia.sdk.FenneTiaApi
import app.fennetia.sdk.FenneTiaHelper
import app.fennetia.sdk.SettingsStore
import app.gc.GameDialog
import app.testing.awaitMain
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.galrafen.calvenex.app.ui.activities.SplashActivity
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.StartSupport
import gameserver.GameServer

/** Moving players between app versions as the game server asks, and the account check on resume. */
@RunWith(RobolectricTestRunner::class)
class TransfersTest {
    private val controller by lazy { StartSupport.startMainController() }
    private val main get() = controller.get()
    private val username get() = main.gcHelper.localPrefs.username!!

    @Test
    fun theServersTransferTargetIsOfferedWhenTheMainScreenOpensAfterTheNextLogin() {
        GameServer.setTransferTarget(username, "spin.coin.game")
        // The fresh login happens before the new MainActivity is built, so that activity opens
        // after it, as the test name requires.
        runBlocking { FenneTiaHelper.getRetrofit(main).let { FenneTiaApi(main, it, it.retrofit).retryLogin(1) } }
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val dialog = ShadowDialog.getLatestDialog() as GameDialog
        dialog.findViewById<View>(R.id.uiTransferButton).performClick()
        // The transfer button opens the store page for the target package, with the new activity's
        // referrer.
        assertEquals("market://details?id=spin.coin.game&referrer=${next.gcHelper.referrer()}",
            shadowOf(next).nextStartedActivity.dataString)
        dialog.findViewById<View>(R.id.uiDialogDismissButton).performClick()
        shadowOf(next.mainLooper).idle()
        // No upgrade to report; this version (V4) never shows the transfer button.
        assertFalse(dialog.isShowing)
        assertEquals(View.GONE, next.binding.contentLayout.visibility)
        // Clearing the target keeps it from reaching later tests that share GameServer.
        GameServer.setTransferTarget(username, null)
    }

    @Test
    fun anUpgradeFromAnEarlierVersionIsConfirmedOnTheFirstMainScreen() {
        StartSupport.pointSettingsAtStandIns()
        val context = RuntimeEnvironment.getApplication()
        val earlier = runBlocking { FenneTiaHelper.getRetrofit(context).let { FenneTiaApi(context, it, it.retrofit).retryLogin(1) } }
        assertEquals("SUCCESS", earlier!!.x())
        val token = GameServer.gcTokenOf(SettingsStore(context).username!!)
        // This version is installed fresh; the earlier one starts it with its account.
        context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE).edit().clear().commit()
        val splash = Robolectric.buildActivity(SplashActivity::class.java,
            Intent(context, SplashActivity::class.java).putExtra("transfer_account", token)).setup().get()
        // The splash watches the network from its background job: the network comes up after that, as in the start run.
        val next = (1..20).firstNotNullOf { StartSupport.networkAvailable(); StartSupport.awaitStartedActivity(splash, 1_000) }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()

        val dialog = ShadowDialog.getLatestDialog() as GameDialog
        assertEquals("データの移行が完了しました", dialog.binding.errorText.text.toString())
        dialog.binding.descriptionText.performClick()
        shadowOf(main.mainLooper).idle()
        assertFalse(dialog.isShowing)
        // Dismissing the dialog counts the upgrade message as shown once.
        assertEquals(1, SettingsStore(context).getShowUpgradeSuccessTimes())
    }

    @Test
    fun aTransferredAccountIsBlockedOnResumeUntilTheServerClearsIt() {
        // State 1 is the same value LoginTest uses for a transferred account. Pausing and resuming
        // reruns the account check.
        GameServer.setAccountState(username, 1)
        controller.pause().resume()
        awaitMain { main.accountDialog?.isShowing == true }
        val blocked = main.accountDialog!!
        assertEquals("データの移行完了", blocked.binding.errorText.text.toString())

        GameServer.setAccountState(username, 0)
        controller.pause().resume()
        // Once state 0 is set and the activity resumes again, it must dismiss the dialog and set
        // accountDialog back to null.
        awaitMain { main.accountDialog == null }
        assertFalse(blocked.isShowing)
        assertNull(main.accountDialog)
    }
}
