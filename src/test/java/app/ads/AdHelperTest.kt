/*
 * Robolectric tests of AdHelper's interstitial and rewarded logic, driven by the main looper's
 * virtual clock. Each test builds a fresh activity and helper and fills ad units by hand with a
 * revenue and a network name. It then calls the helper's display callbacks itself with a hand-made
 * MaxAd. The show calls are suspend functions, so they run in the activity's lifecycle scope, and
 * the tests poll for their results while moving the clock.
 */
package app.ads

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.time.Duration
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Nothing fills here: the tests fill units themselves and play the SDK's display callbacks.
@RunWith(RobolectricTestRunner::class)
class AdHelperTest {
    private lateinit var activity: FragmentActivity
    private lateinit var helper: AdHelper

    @Before
    fun setUp() {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Initializes Firebase only when no app exists yet, because a second initializeApp for the
        // default app in the same process throws.
        if (FirebaseApp.getApps(activity).isEmpty()) FirebaseApp.initializeApp(activity, FirebaseOptions.Builder()
            .setApplicationId("1:1:android:1").setApiKey("key").setProjectId("test").build())
        if (!FacebookSdk.isInitialized()) {
            // Facebook's servers can't be reached here: no background fetches, no uploads.
            FacebookSdk.setExecutor { }
            FacebookSdk.setApplicationId("0")
            FacebookSdk.setClientToken("0")
            FacebookSdk.sdkInitialize(activity)
            AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY)
        }
        // Created last, after both SDKs are ready; the first idle in each test lets its initial
        // loads run.
        helper = AdHelper(activity)
    }

    /**
     * Runs every looper task due within the given virtual seconds, so 0.5 becomes 500 ms; the
     * default of 0.0 runs only the tasks due now.
     */
    private fun idle(seconds: Double = 0.0) =
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((seconds * 1000).toLong()))

    // Lets the mask's background send and the looper's clock move until the condition holds.
    private fun runUntil(condition: () -> Boolean) {
        // Allows at most 2000 rounds of 0.1 s virtual time plus 5 ms of real sleep, about 200 s on
        // the looper and 10 s of wall time. If the condition still fails, the final assertTrue
        // fails the test.
        repeat(2000) { if (condition()) return; idle(0.1); Thread.sleep(5) }
        assertTrue(condition())
    }

    /**
     * The ad object handed to the helper's callbacks; its format is interstitial whichever unit it
     * names, the rewarded one included.
     */
    private fun shown(unitId: String, revenue: Double = 0.0, network: String = "Other") = object : MaxAd {
        override val format = MaxAdFormat.INTERSTITIAL
        override val adUnitId = unitId
        override val networkName = network
        override val revenue = revenue
    }

    /**
     * The show is a suspend call, so it runs in a coroutine, and the returned getter yields null
     * until the show completes.
     */
    private fun interstitial(): () -> AdHelper.AdStatus? {
        var status: AdHelper.AdStatus? = null
        activity.lifecycleScope.launch { status = helper.showInterstitial(activity, InterstitialReason.AFTER_GAME) }
        return { status }
    }

    @Test
    fun loadFailuresRetryAfter5Then25Then120SecondsAndAreRecordedAsZero() {
        // Nothing fills, so after the first idle each unit's initial load has failed, and that
        // failure is recorded as a CPM of 0.0.
        idle()
        assertEquals(listOf(0.0), helper.getHighLoadCpmRecords())
        assertEquals(listOf(0.0), helper.getLowLoadCpmRecords())
        // Each pair is a retry delay and the load count after it. Half a second early the count is
        // still one lower, and at the delay it grows. The last pair shows the delay stays at 120 s
        // after the third failure.
        for ((wait, loads) in listOf(5 to 2, 25 to 3, 120 to 4, 120 to 5)) {
            idle(wait - 0.5)
            assertEquals(loads - 1, helper.getHighLoadCpmRecords().size)
            idle(0.5)
            assertEquals(List(loads) { 0.0 }, helper.getHighLoadCpmRecords())
        }
        // A fill of 0.003 revenue is recorded as a CPM of 3.0 (revenue × 1000) after the five zero
        // records.
        helper.interstitialAds[0].fill(0.003, "Other")
        idle()
        assertEquals(listOf(0.0, 0.0, 0.0, 0.0, 0.0, 3.0), helper.getHighLoadCpmRecords())
    }

    @Test
    fun showsTheReadyUnitWithTheHigherPriceThenNoneFor20Seconds() {
        // Starts the clock 20 s in, before any show, as every interstitial test here does.
        idle(20.0)
        val (high, low) = helper.interstitialAds
        // The high unit gets 0.002 (CPM 2.0) and the low unit 0.005 (CPM 5.0), so the low unit is
        // the dearer one and must be picked.
        high.fill(0.002, "Other")
        low.fill(0.005, "Other")
        idle()
        val first = interstitial()
        // The low unit stops being ready once its ad is shown, while the high unit keeps its fill.
        runUntil { !low.isReady }
        assertTrue(high.isReady)
        assertTrue(helper.adShowing.get())
        // Hiding the ad ends the show: the suspended call returns the low unit's id with displayed
        // set, and its CPM of 5.0 is added to shownCpmList.
        helper.onAdHidden(shown(low.adUnitId))
        idle()
        assertEquals(low.adUnitId, first()!!.adUnitId)
        assertTrue(first()!!.displayed)
        assertFalse(helper.adShowing.get())
        assertEquals(listOf(5.0), helper.shownCpmList)

        // A show right after the first one returns with displayed false, and 19 s later the high
        // unit still has its fill.
        val tooSoon = interstitial()
        idle(19.0)
        assertFalse(tooSoon()!!.displayed)
        assertTrue(high.isReady)
        // At 20 s after the first show, a new call takes the high unit.
        idle(1.0)
        interstitial()
        runUntil { !high.isReady }
    }

    @Test
    fun anAppLovinAdShowsInTheMaskWithACloseButtonAfterTheCountdown() {
        idle(20.0)
        // Filled with the network name "AppLovin", the case in which this test expects the mask
        // fragment to appear.
        helper.interstitialAds[1].fill(0.001, "AppLovin")
        idle()
        val status = interstitial()
        runUntil { !helper.interstitialAds[1].isReady }
        val mask = activity.supportFragmentManager.fragments.single() as app.ui.components.AdMaskFragment
        val binding = mask.binding!!
        assertEquals(View.VISIBLE, binding.contentLayout.visibility)
        // The mask counts down from 5 with its close area disabled; after 5 virtual seconds the
        // area becomes clickable.
        assertEquals("5", binding.labelText.text.toString())
        assertFalse(binding.contentLayout.isEnabled)
        idle(5.0)
        assertTrue(binding.contentLayout.isEnabled)
        // The click closes the ad without the test calling onAdHidden. The status then reports
        // displayed, the mask is removed and adShowing clears.
        binding.contentLayout.performClick()
        runUntil { status() != null }
        assertTrue(status()!!.displayed)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
        assertFalse(helper.adShowing.get())
    }

    @Test
    fun aRewardedAdGrantsOnlyWhenTheSdkReportsAReward() {
        // Starts a rewarded show. If the show returned at once because no ad was ready, that
        // status is used. Otherwise the test plays the optional reward callback and then the hide
        // callback, so the show can return.
        fun show(rewarded: Boolean): AdHelper.AdStatus {
            var status: AdHelper.AdStatus? = null
            activity.lifecycleScope.launch { status = helper.showRewarded() }
            idle()
            if (status == null) {
                val ad = shown(helper.rewardedAd.adUnitId)
                if (rewarded) helper.onUserRewarded(ad, null)
                helper.onAdHidden(ad)
                idle()
            }
            return status!!
        }
        idle()
        assertFalse(helper.isRewardedReady)
        // With nothing filled, the show returns AdStatus(false) at once, and no callbacks are
        // played.
        assertEquals(AdHelper.AdStatus(false), show(rewarded = true))
        helper.rewardedAd.fill(0.01, "Other")
        idle()
        assertTrue(helper.isRewardedReady)
        // Hidden without onUserRewarded, the ad counts as displayed but not rewarded.
        show(rewarded = false).let { assertTrue(it.displayed); assertFalse(it.rewarded) }
        // Refilled, because the previous show used up the fill.
        helper.rewardedAd.fill(0.01, "Other")
        idle()
        show(rewarded = true).let { assertTrue(it.displayed); assertTrue(it.rewarded) }
    }
}
