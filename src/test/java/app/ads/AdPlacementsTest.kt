/*
 * Robolectric tests that start the real MainActivity against GameServer and check each screen's ad
 * placement end to end. They check which unit is shown, what the screen grants after the video,
 * and which log reaches the server. Every test first waits until the application has created its
 * ad tracker and the game center client. Units are filled by hand and closed through watch, which
 * calls the tracker's display, reward and hide callbacks in order. Server logs are counted before
 * an action, and only the ones sent after it are checked.
 */
package app.ads

import android.content.Context
import android.os.Looper
import app.fennetia.sdk.SettingsStore
import android.view.View
import android.widget.TextView
import app.ui.components.AdMaskFragment
import app.luckywheel.LuckyWheelFragment
import app.ui.components.StyledDialogFragment
import app.ui.dialog.GameFinishedDialog
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import androidx.core.view.isVisible
import com.galrafen.calvenex.app.ui.activities.ChallengeActivity
import com.galrafen.calvenex.app.ui.activities.GameActivity
import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.FullscreenAd
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.galrafen.calvenex.app.MainApplication
import com.galrafen.calvenex.app.ui.activities.MainActivity
import free.solitaire.card.games.jp.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import start.StartSupport
import gameserver.GameServer

// The ad jobs entered from the screens; nothing fills here, so a test fills units and plays the SDK's closing callbacks.
@RunWith(RobolectricTestRunner::class)
class AdPlacementsTest {
    private val app get() = RuntimeEnvironment.getApplication() as MainApplication
    /**
     * Asserted non-null; it is read only after startMain has waited for the tracker to exist.
     */
    private val tracker get() = app.adTracker!!
    private lateinit var main: MainActivity

    @Before
    fun startMain() {
        StartSupport.pointSettingsAtStandIns()
        // A new game shows the interstitial, not the web video offer.
        GameServer.setWebRv(0, 1)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Watching starts before the network is reported available; the wait below then holds
        // until the ad tracker and the game center client exist.
        app.watchNetwork()
        StartSupport.networkAvailable()
        runUntil { app.adTracker != null && main.gcHelper.gcClient != null }
    }

    @After
    fun webVideoBackOn() = GameServer.setWebRv(1, 1)

    private fun idle(seconds: Double = 0.0) =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    /**
     * Allows at most 2000 rounds of 0.1 s looper time plus 5 ms of real sleep, so background
     * server calls can finish before the final assertion.
     */
    private fun runUntil(condition: () -> Boolean) {
        repeat(2000) { if (condition()) return; idle(0.1); Thread.sleep(5) }
        assertTrue(condition())
    }

    /** The player watches the shown ad to its end ([rewarded]) and closes it. */
    private fun watch(unit: FullscreenAd, revenue: Double, rewarded: Boolean = false) {
        // Waits until the unit's fill is used, the sign that the screen has started showing it.
        runUntil { !unit.isReady }
        val ad = object : MaxAd {
            override val format = MaxAdFormat.INTERSTITIAL
            override val adUnitId = unit.adUnitId
            override val networkName = "Other"
            override val revenue = revenue
        }
        // Plays display, then the optional reward, then hide; the final idle lets the screen act
        // on the result.
        tracker.onAdDisplayed(ad)
        if (rewarded) tracker.onUserRewarded(ad, null)
        tracker.onAdHidden(ad)
        idle()
    }

    /**
     * Builds a fresh game screen on each call, on top of main.
     */
    private fun game(): GameActivity = Robolectric.buildActivity(GameActivity::class.java).setup().get()

    /** A game screen past the 20 s gap with the high interstitial unit filled. */
    private fun gameWithAnAd(): GameActivity = game().also {
        idle(20.0)
        tracker.interstitialAds[0].fill(0.002, "Other")
        idle()
    }

    /**
     * Skips the first count logs, which were sent before the action, and keeps the ones for the
     * endpoint.
     */
    private fun sentSince(count: Int, endpoint: String) = GameServer.adLogs().drop(count).filter { it["endpoint"] == endpoint }

    /** The one log of [endpoint] the server received after the first [count]. */
    private fun logged(count: Int, endpoint: String): Map<String, String> {
        runUntil { sentSince(count, endpoint).isNotEmpty() }
        // single fails if the action sent the log more than once.
        return sentSince(count, endpoint).single()
    }

    private val interstitialLog = "rewarded_video/back_interstitial_log"
    private val rewardedLog = "rewarded_video/back_rewarded_video_log"

    @Test
    fun mainActivityInitsTheSdkPreloadsAndShowsTheBanner() {
        val sdk = AppLovinSdk.getInstance(main)
        // The activity holds the SDK's single instance and initializes it with the tracker's
        // interstitial unit ids.
        assertSame(sdk, main.gcHelper.appLovinSdk)
        assertEquals(tracker.interstitialUnitIds, sdk.settings.getInitializationAdUnitIds())
        assertTrue(tracker.interstitialEnabled && tracker.bannerEnabled)
        // The banner is the container's first child and must already hold a content view of its
        // own.
        val banner = main.bannerContainer.getChildAt(0) as MaxAdView
        assertEquals(main.getString(R.string.max_banner_unit_id), banner.adUnitId)
        assertNotNull(banner.getChildAt(0))
        // A load already ran at startup, so at least one high record exists, 0.0 when nothing
        // filled.
        assertTrue(tracker.getHighLoadCpmRecords().isNotEmpty())
    }

    @Test
    fun aNewGameShowsTheDearerInterstitialBehindTheMaskLogsItAndIsBlockedWhileItShows() {
        SettingsStore(main).putString("GameCenterRelated", "AppInstanceId", "gc-instance")
        val game = game()
        idle(20.0)
        val (high, low) = tracker.interstitialAds
        high.fill(0.002, "Other")
        // The low unit at CPM 5.0 beats the high unit at 2.0, so the low unit is shown.
        low.fill(0.005, "Other")
        idle()
        // Counts the logs sent so far; only the later ones are checked.
        val logs = GameServer.adLogs().size
        game.binding.buttonNewGame.performClick()
        runUntil { game.supportFragmentManager.fragments.any { it is AdMaskFragment } }
        assertTrue(tracker.adShowing.get())
        // Zeroes the free undos, so a second new game started while the ad shows would show up as
        // a changed count.
        game.freeUndoCount = 0
        game.binding.buttonNewGame.performClick()
        assertEquals(0, game.freeUndoCount)
        watch(low, 0.005)
        val log = logged(logs, interstitialLog)
        // A collect log must also be sent for the same show.
        logged(logs, "collect")
        assertEquals(InterstitialReason.AFTER_GAME.value.toString(), log["position"])
        assertEquals(low.adUnitId, log["adunitid"])
        assertTrue(high.isReady)
        // Once the ad has closed, a new game goes through and resets the free undos to
        // FREE_UNDO_COUNT.
        game.binding.buttonNewGame.performClick()
        assertEquals(GameActivity.FREE_UNDO_COUNT, game.freeUndoCount)
        // That new game came without a second ad: a second later the high unit still has its fill.
        idle(1.0)
        assertTrue(high.isReady)
    }

    @Test
    fun dealingTheDeckAgainShowsAnAdOnlyForNonOrganicInstalls() {
        val game = gameWithAnAd()
        fun recycle() {
            // Draws until the stock is empty, allowing half a second per card for the move. One
            // more tap on the empty stock then deals the waste back.
            while (game.gameArea.game.stockSize() > 0) { game.gameArea.deckTop.performClick(); idle(0.5) }
            game.gameArea.deckTop.performClick()
            idle()
        }
        // Sets MediumName to "organic" in the FenneTia_InstallReferrer prefs; commit writes it
        // before the next read.
        main.getSharedPreferences("FenneTia_InstallReferrer", Context.MODE_PRIVATE).edit().putString("MediumName", "organic").commit()
        recycle()
        runUntil { game.gameArea.game.stockSize() > 0 }
        // No ad was shown: the stock refilled and the high unit keeps its fill.
        assertTrue(tracker.interstitialAds[0].isReady)
        main.getSharedPreferences("FenneTia_InstallReferrer", Context.MODE_PRIVATE).edit().putString("MediumName", "cpc").commit()
        // With cpc, the same recycle shows the high unit's ad, and the stock refills once that ad
        // is closed.
        recycle()
        watch(tracker.interstitialAds[0], 0.002)
        runUntil { game.gameArea.game.stockSize() > 0 }
    }

    @Test
    fun undoForARewardedVideoUndoesOnlyWhenRewardedAndLogsTheReward() {
        val game = game()
        // Waits for the deal to end before the first move.
        runUntil { !game.gameArea.isBusy() }
        game.gameArea.deckTop.performClick()
        // One deck tap makes one history entry, so one undo empties the history.
        runUntil { game.gameArea.game.history.size == 1 && !game.gameArea.isBusy() }
        // With no free undos left, undo needs a rewarded video; with no fill it only shows the
        // not-available toast.
        game.freeUndoCount = 0
        game.binding.buttonUndo.performClick()
        idle()
        assertEquals(main.getString(R.string.message_ad_not_available), ShadowToast.getTextOfLatestToast())
        tracker.rewardedAd.fill(0.01, "Other")
        idle()
        val logs = GameServer.adLogs().size
        game.binding.buttonUndo.performClick()
        watch(tracker.rewardedAd, 0.01, rewarded = true)
        // After the reward, the undo runs and undoAdState becomes 1.
        assertEquals(1, game.undoAdState)
        assertEquals(0, game.gameArea.game.history.size)
        val log = logged(logs, rewardedLog)
        assertEquals(RewardedVideoPlacement.UNDO.value.toString(), log["vid_type"])
        // watched is logged as the string "true".
        assertEquals("true", log["watched"])
    }

    @Test
    fun theGameRecordCarriesTheHighAndLowLoadHistoriesUncrossed() {
        // The high unit is filled at 0.004 (CPM 4.0) and the low unit at 0.001 (CPM 1.0).
        tracker.interstitialAds[0].fill(0.004, "Other")
        tracker.interstitialAds[1].fill(0.001, "Other")
        idle()
        val stats = app.getAdStats()
        // Filtering drops the zeros from failed startup loads; each list must hold only its own
        // unit's price.
        assertEquals(listOf(4.0), stats.loadInterstitialCpmRecordHigh.filter { it > 0 })
        assertEquals(listOf(1.0), stats.loadInterstitialCpmRecordLow.filter { it > 0 })
        // The two fills count as two loaded ads, and the best price is the high unit's 4.0.
        assertEquals(2, stats.loadedInterstitialCount)
        assertEquals(4.0, stats.loadedInterstitialBestPriceCpm, 0.0)
    }

    @Test
    fun theFinishedGameMultiplierGrantsItsGemsOnlyForAWatchedVideo() {
        val game = game()
        // Two earned entries, with the double offer open.
        val dialog = GameFinishedDialog().apply { earnedEntries = 2; doubleAvailable = true }
        dialog.show(game.supportFragmentManager, "game_finished")
        idle()
        val button = dialog.dialog!!.findViewById<View>(R.id.buttonDoubleEntry)
        // Without a fill, the button only shows the not-available toast.
        button.performClick()
        idle()
        assertEquals(main.getString(R.string.message_ad_not_available), ShadowToast.getTextOfLatestToast())
        tracker.rewardedAd.fill(0.01, "Other")
        idle()
        // The total before the video, which the server answer is compared against.
        val gems = main.gcHelper.totalEntries
        button.performClick()
        watch(tracker.rewardedAd, 0.01, rewarded = true)
        // The label shows 20 for the 2 earned entries, and the button hides so the offer is used
        // only once.
        assertEquals(main.getString(R.string.entry_earned, 20),
            dialog.dialog!!.findViewById<TextView>(R.id.textGameFinishedEntry).text.toString())
        assertEquals(View.GONE, button.visibility)
        // The server credits the other nine tenths.
        runUntil { main.gcHelper.playerStatus?.getTotalEntry() == gems + 18 }
    }

    @Test
    fun refillingHpForAVideoResetsTheChallengeAndLogsThePlacement() {
        val entry = main.supportFragmentManager.fragments.filterIsInstance<EntryFragment>().single()
        // Two losses, so the reset shows as losses dropping to 0.
        main.gcHelper.currentChallengeState = main.gcHelper.currentChallengeState.copy(wins = 3, losses = 2)
        tracker.rewardedAd.fill(0.01, "Other")
        idle()
        val logs = GameServer.adLogs().size
        entry.showRefillHpDialog()
        idle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<StyledDialogFragment>().single()
        // The dialog's second button accepts the video.
        dialog.requireView().findViewById<View>(R.id.dialogTwoButton2).performClick()
        watch(tracker.rewardedAd, 0.01, rewarded = true)
        runUntil { main.gcHelper.currentChallengeState.losses == 0 }
        assertEquals(RewardedVideoPlacement.REFILL_HP.value.toString(), logged(logs, rewardedLog)["vid_type"])
    }

    @Test
    fun inAChallengeAVideoBuysUnlimitedUndoAndSurrenderingShowsTheAfterChallengeInterstitial() {
        // Moves past the interstitial gap before the challenge opens, so the surrender ad can show
        // later; the rewarded video watched first does not hold it back.
        idle(20.0)
        val challenge = Robolectric.buildActivity(ChallengeActivity::class.java).setup().get()
        tracker.rewardedAd.fill(0.01, "Other")
        idle()
        // The undo button asks first, and the dialog's positive button starts the rewarded video.
        challenge.binding.challengeUndoButton.performClick()
        idle()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.uiDialogButtonPositive).performClick()
        watch(tracker.rewardedAd, 0.01, rewarded = true)
        // Buying unlimited undo with the video hides the ad icon on the undo button.
        runUntil { !challenge.binding.challengeUndoAdIcon.isVisible }

        // Only the low unit is filled, so it is the one shown.
        val unit = tracker.interstitialAds[1]
        unit.fill(0.001, "Other")
        idle()
        val logs = GameServer.adLogs().size
        // Back opens the surrender dialog. Its first button surrenders, which shows the
        // after-challenge interstitial and then finishes the activity.
        challenge.binding.challengeBackButton.performClick()
        idle()
        val surrender = challenge.supportFragmentManager.findFragmentByTag("challengeSurrender") as StyledDialogFragment
        surrender.requireView().findViewById<View>(R.id.dialogTwoButton1).performClick()
        watch(unit, 0.001)
        runUntil { challenge.isFinishing }
        assertEquals(InterstitialReason.AFTER_CHALLENGE.value.toString(), logged(logs, interstitialLog)["position"])
    }

    @Test
    fun theChallengeResultMultipliesAWinAndContinuesALossForAVideo() {
        // Fills a new rewarded ad on each call, since every watch uses one up. Then it adds the
        // result fragment for a win or a loss of 3 entries.
        fun result(won: Boolean) = ChallengeFinishedFragment().also {
            it.playerWon = won
            it.entryCount = 3
            tracker.rewardedAd.fill(0.01, "Other")
            idle()
            main.supportFragmentManager.beginTransaction().add(it, null).commit()
            idle()
        }
        val win = result(won = true)
        // The base entries for 3; after the video the label must show them times the fragment's
        // multiplier.
        val gems = main.gcHelper.scaleReward(3, false)
        win.requireView().findViewById<View>(R.id.buttonChallengeDoubleEntry).performClick()
        watch(tracker.rewardedAd, 0.01, rewarded = true)
        assertEquals(main.getString(R.string.entry_earned, gems * win.rewardMultiplier),
            win.requireView().findViewById<TextView>(R.id.winEntriesText).text.toString())
        win.dismiss()

        var continued: Boolean? = null
        // The listener receives true when the loss is continued through the video.
        val loss = result(won = false).apply { dismissListener = { continued = it } }
        loss.requireView().findViewById<View>(R.id.buttonChallengeContinueButton).performClick()
        watch(tracker.rewardedAd, 0.01, rewarded = true)
        assertEquals(true, continued)
    }

    @Test
    fun theLuckyWheelSpinsForAWatchedVideoWithTheServersPrize() {
        // The wheel's spins come with the player's status in a server answer, here an earn of no gems.
        main.gcHelper.addEntries(0, false)
        // Spins arrive with the player status, so the test waits for it before opening the wheel.
        runUntil { main.gcHelper.playerStatus != null }
        tracker.rewardedAd.fill(0.01, "Other")
        idle()
        main.binding.luckyWheelButton.performClick()
        idle()
        val wheel = main.supportFragmentManager.fragments.filterIsInstance<LuckyWheelFragment>().single()
        val logs = GameServer.adLogs().size
        wheel.binding!!.spinButton.performClick()
        watch(tracker.rewardedAd, 0.01, rewarded = true)
        val log = logged(logs, rewardedLog)
        assertEquals(RewardedVideoPlacement.SOLITAIRE_RV_WHEEL.value.toString(), log["vid_type"])
        // The prize comes from a server answer, so the spin count is polled.
        runUntil { wheel.pendingSpins > 0 }
    }
}
