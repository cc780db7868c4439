package app.calvenex.coroutines

import android.view.View
import app.fennetia.sdk2.FenneTiaApi
import app.fennetia.sdk2.FenneTiaHelper
import app.gc.GameDialog
import app.testing.awaitMain
import com.galrafen.calvenex.app.ui.activities.MainActivity
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.StartSupport
import stubs.gameserver.GameServer

/** Moving players between app versions as the game server asks, and the account check on resume. */
@RunWith(RobolectricTestRunner::class)
class TransfersTest {
    private val controller = StartSupport.startMainController()
    private val main get() = controller.get()
    private val username get() = main.gcHelper.localPrefs.username!!

    @Test
    fun theServersTransferTargetIsOfferedWhenTheMainScreenOpensAfterTheNextLogin() {
        GameServer.setTransferTarget(username, "spin.coin.game")
        runBlocking { FenneTiaHelper.getRetrofit(main).let { FenneTiaApi(main, it, it.retrofit).retryLogin(1) } }
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        val dialog = ShadowDialog.getLatestDialog() as GameDialog
        dialog.findViewById<View>(R.id.uiTransferButton).performClick()
        assertEquals("market://details?id=spin.coin.game&referrer=${next.gcHelper.referrer()}",
            shadowOf(next).nextStartedActivity.dataString)
        dialog.findViewById<View>(R.id.uiDialogDismissButton).performClick()
        shadowOf(next.mainLooper).idle()
        // No upgrade to report; this version (V4) never shows the transfer button.
        assertFalse(dialog.isShowing)
        assertEquals(View.GONE, next.binding.contentLayout.visibility)
        GameServer.setTransferTarget(username, null)
    }

    @Test
    fun aTransferredAccountIsBlockedOnResumeUntilTheServerClearsIt() {
        GameServer.setAccountState(username, 1)
        controller.pause().resume()
        awaitMain { main.accountDialog?.isShowing == true }
        val blocked = main.accountDialog!!
        assertEquals("データの移行完了", blocked.binding.errorText.text.toString())

        GameServer.setAccountState(username, 0)
        controller.pause().resume()
        awaitMain { main.accountDialog == null }
        assertFalse(blocked.isShowing)
        assertNull(main.accountDialog)
    }
}
