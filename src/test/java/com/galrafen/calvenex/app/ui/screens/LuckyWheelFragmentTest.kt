/*
 * Plays the lucky wheel from MainActivity through a rewarded video. The spin helper logs in, plays
 * a first game so the server sends the player status with the wheel's spins, fills the rewarded ad
 * slot, opens the wheel and watches the video. The server credits a prize, which the wheel keeps
 * as pendingSpins. A prize found on the wheel is shown after the wheel's 5 s turn, and claiming it
 * sets the main screen's banner. A prize the server chooses off the wheel is shown straight away,
 * without a turn.
 */
package com.galrafen.calvenex.app.ui.screens

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.core.content.edit
import app.luckywheel.LuckyWheelFragment
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.MainActivity
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.StartSupport
import gameserver.GameServer

@RunWith(RobolectricTestRunner::class)
class LuckyWheelFragmentTest {
    private val host = ScreenHost()

    /** The player opens the wheel on the main screen, taps spin and watches the video to its end. */
    private fun spin(): Pair<MainActivity, LuckyWheelFragment> {
        host.login()
        // With the guide marked finished, the enter button starts the game itself and not the
        // guide.
        LocalDatabase.prefs.edit { putBoolean("guideFinished", true) }
        val activity = host.main()
        // Past the guide, a first game brings the server's player status, with the wheel's spins.
        activity.findViewById<View>(R.id.buttonEnterGame).performClick()
        host.until { host.gcHelper.playerStatus != null }
        // Returns RESULT_OK for the game MainActivity started for a result, bringing the player
        // back to the main screen.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        val ads = activity.mainApp.adTracker!!
        // The slot is filled with the same 0.02 the video watch reports below.
        ads.rewardedAd.fill(0.02, "Other")
        host.until { ads.isRewardedReady }

        activity.findViewById<View>(R.id.uiLuckyWheelButton).performClick()
        host.idle()
        val wheel = activity.supportFragmentManager.fragments.filterIsInstance<LuckyWheelFragment>().single()
        // The player status brings two spins.
        assertEquals(2, wheel.remainingSpins)
        wheel.requireView().findViewById<View>(R.id.ui_spin_button).performClick()
        host.idle()
        // The player watches the video to its end.
        StartSupport.watchRewardedVideo(ads, 0.02)
        // pendingSpins only becomes positive once the server has credited the prize.
        host.until { wheel.pendingSpins > 0 }
        return activity to wheel
    }

    @Test
    fun aVideoSpinTurnsTheWheelToThePrizeTheServerCredits() {
        val (activity, wheel) = spin()
        val won = wheel.pendingSpins
        // Watching the video to its end logs it to the server's rewarded video endpoint.
        assertEquals("rewarded_video/back_rewarded_video_log", GameServer.adLogs().last()["endpoint"])
        // The credited prize is already in the player's entries before the wheel turns.
        assertEquals(won, host.gcHelper.totalEntries)
        // The wheel stops after its 5 s turn and shows the prize; claiming it shows it on the main screen.
        host.idle(5_500)
        val result = ShadowDialog.getLatestDialog()
        assertEquals(won.toString(), result.findViewById<TextView>(R.id.ui_amount).text.toString())
        result.findViewById<View>(R.id.ui_dismiss_button).performClick()
        host.idle(500)
        assertEquals(activity.getString(R.string.entry_earned, won), activity.findViewById<TextView>(R.id.textBannerTitle).text.toString())
        // Claiming the prize takes the wheel fragment off the screen, so it is either being
        // removed or already detached.
        assertTrue(wheel.isRemoving || !wheel.isAdded)
    }

    @Test
    fun aPrizeThatIsNotOnTheWheelIsShownWithoutATurn() {
        // A prize of 7 matches no segment of the wheel, so the result dialog shows after a single
        // idle, with no 5 s wait.
        GameServer.setNextWheelPrize(7)
        spin()
        host.idle()
        assertEquals("7", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.ui_amount).text.toString())
    }
}
