/*
 * Wraps AppLovin MAX ads for one activity: two interstitial units, one rewarded unit and one
 * banner, all loaded as soon as the helper is built and reloaded after they are hidden, fail to
 * display or fail to load. showInterstitial and showRewarded suspend on the shared
 * pendingContinuation. The listener callbacks onAdHidden and onAdDisplayFailed resume it with an
 * AdStatus built from adStatus, clicked and rewarded. adShowing lets only one show be in progress
 * at a time. Interstitial load prices decide which ready unit is shown, and each load's CPM is
 * appended to per-unit lists in shared preferences.
 */
package app.ads

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.ui.components.AdMaskFragment
import app.ui.components.CloseButtonCountdown
import app.ui.components.ShowAdCoroutine
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdkUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import free.solitaire.card.games.jp.R
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The helper is the listener for every ad object it creates, so callbacks from all three ad kinds
 * arrive in the same overridden methods and are told apart by adUnitId.
 */
class AdHelper(private val activity: Activity) : MaxAdListener, MaxRewardedAdListener, MaxAdViewAdListener {
    private val isInitialized = AtomicBoolean(false)

    private val highInterstitialUnitId = activity.getString(R.string.max_interstitial_unit_id_high)
    private val lowInterstitialUnitId = activity.getString(R.string.max_interstitial_unit_id_low)
    /**
     * Index 0 is the high unit and index 1 the low unit; interstitialAds and loadFailureCounts use
     * the same indices.
     */
    val interstitialUnitIds = listOf(highInterstitialUnitId, lowInterstitialUnitId)
    val interstitialAds = interstitialUnitIds.map { MaxInterstitialAd(it, activity) }
    private val rewardedUnitId = activity.getString(R.string.max_rewarded_unit_id)
    val rewardedAd = MaxRewardedAd.getInstance(rewardedUnitId, activity)
    private val bannerUnitId = activity.getString(R.string.max_banner_unit_id)

    var bannerView: MaxAdView? = null
    var bannerContainer: ViewGroup? = null

    private val analytics = Firebase.analytics

    private val prefs = activity.getSharedPreferences("AdHelper", Context.MODE_PRIVATE)

    /**
     * Holds each interstitial unit's last loaded revenue times 1000, starting at 0.0;
     * showInterstitial picks the ready unit with the largest value.
     */
    val unitRevenue = interstitialUnitIds.associateWith { 0.0 }.toMutableMap()
    private val unitNetwork = interstitialUnitIds.associateWith { "" }.toMutableMap()

    /**
     * Describes the last displayed non-banner ad (raw revenue, unit, network); resumed results are
     * copies of it with clicked and rewarded filled in.
     */
    private var adStatus = AdStatus(true)
    /**
     * Every callback that resumes this sets it to null first, so a later callback for the same ad
     * does not resume the same continuation twice.
     */
    private var pendingContinuation: Continuation<AdStatus>? = null
    @JvmField val adShowing = AtomicBoolean(false)
    /**
     * Set from elapsedRealtime when an interstitial is hidden; at 0 the 20-second gate compares
     * against time since boot.
     */
    private var lastInterstitialTime = 0L

    private var clicked = false
    private var rewarded = false

    private var rewardedLoadFailures = 0
    /**
     * Consecutive load failures per interstitial unit, reset to 0 by onAdLoaded and fed to
     * BackoffFunction.
     */
    private val loadFailureCounts = interstitialUnitIds.map { 0 }.toMutableList()

    var bannerEnabled = true
    var interstitialEnabled = true
    private var rewardedEnabled = true
    val shownCpmList = ArrayList<Double>()

    /**
     * Keeps only the last 10 prices; the 11th add drops the oldest.
     */
    fun addShownCpm(price: Double) {
        shownCpmList.add(price)
        if (shownCpmList.size > 10) shownCpmList.removeAt(0)
    }

    /**
     * Reads the JSON list written by recordLoadedCpm and returns a new empty list when none has
     * been stored yet.
     */
    fun getHighLoadCpmRecords(): ArrayList<Double> {
        val type: Type = TypeToken.getParameterized(ArrayList::class.java, Double::class.javaObjectType).type
        return prefs.getString("load_interstitial_list_high", null)?.let {
            Gson().fromJson<Any?>(it, type) as ArrayList<Double>
        } ?: ArrayList()
    }

    fun getLowLoadCpmRecords(): ArrayList<Double> {
        val type: Type = TypeToken.getParameterized(ArrayList::class.java, Double::class.javaObjectType).type
        return prefs.getString("load_interstitial_list_low", null)?.let {
            Gson().fromJson<Any?>(it, type) as ArrayList<Double>
        } ?: ArrayList()
    }

    /**
     * Multiplies raw revenue by 1000, so 0.0025 is stored as 2.5. Each call reads the whole list,
     * appends and rewrites it. Unit IDs other than the two interstitials are ignored.
     */
    fun recordLoadedCpm(adUnitId: String, cpm: Double) {
        if (adUnitId == highInterstitialUnitId) {
            val list = getHighLoadCpmRecords()
            list.add(cpm*1000)
            prefs.edit().putString("load_interstitial_list_high", Gson().toJson(list)).apply()
        } else if (adUnitId == lowInterstitialUnitId) {
            val list = getLowLoadCpmRecords()
            list.add(cpm*1000)
            prefs.edit().putString("load_interstitial_list_low", Gson().toJson(list)).apply()
        }
    }

    val isRewardedReady: Boolean get() = rewardedEnabled && rewardedAd.isReady

    /** Set while the entry screen's web rewarded video is ready to show. */
    val rewardedFlag = AtomicBoolean(false)
    var rewardedPriceCpm = 0.0

    data class AdsData(
        val shownInterstitialCpmList: ArrayList<Double> = ArrayList(),
        var loadedInterstitialCount: Int = 0,
        var loadedInterstitialPriceSumCpm: Double = 0.0,
        var loadedInterstitialBestPriceCpm: Double = 0.0,
        var loadedRewardedVideoBestPriceCpm: Double = 0.0,
        var loadInterstitialCpmRecordHigh: ArrayList<Double> = ArrayList(),
        var loadInterstitialCpmRecordLow: ArrayList<Double> = ArrayList(),
    )

    /**
     * Result of one show attempt; displayed is false for every refusal and failure, and price is
     * raw revenue, not multiplied by 1000.
     */
    data class AdStatus(
        val displayed: Boolean,
        val clicked: Boolean = false,
        val rewarded: Boolean = false,
        val price: Double = 0.0,
        val adUnitId: String? = null,
        val networkName: String? = null
    )

    /**
     * Listeners are set before loadAd, so the load callbacks reach this helper.
     */
    init {
        interstitialAds.forEach {
            it.setListener(this)
            it.loadAd()
        }

        rewardedAd.setListener(this)
        rewardedAd.loadAd()
    }

    /**
     * The container is remembered and hidden even when banners are disabled. A single MaxAdView is
     * reused across calls, and loadAd plus auto refresh run only when it is first created.
     */
    fun showBanner(parent: ViewGroup) {
        bannerContainer = parent
        if (!bannerEnabled) {
            parent.visibility = View.GONE
            return
        }
        Log.d("MaxAdHelper", "initBanner start")
        // The adaptive height is in dp; it is converted to pixels and applied to both the
        // container and the banner view.
        val adaptiveSize = MaxAdFormat.BANNER.getAdaptiveSize(activity)
        val heightPx = AppLovinSdkUtils.dpToPx(activity, adaptiveSize.height)
        parent.visibility = View.VISIBLE
        parent.layoutParams.height = heightPx
        val adView: MaxAdView
        val needsLoad: Boolean
        val prevAdView = bannerView
        if (prevAdView == null) {
            adView = MaxAdView(bannerUnitId, activity)
            View.inflate(adView.context, R.layout.banner_ad_label, null).let {
                adView.addView(it)
            }

            adView.setListener(this)
            adView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightPx
            )
            adView.setExtraParameter("adaptive_banner", "true")
            adView.setBackgroundColor(Color.BLACK)
            bannerView = adView
            needsLoad = true
        } else {
            needsLoad = false
            adView = prevAdView
        }
        // The banner is moved only when it is not already in this parent. removeAllViews also
        // clears any other children of the new container.
        if (adView.parent as? ViewGroup != parent) {
            Log.d("MaxAdHelper", "showBannerInto start")
            (adView.parent as? ViewGroup)?.removeView(adView)
            parent.removeAllViews()
            parent.addView(adView)
        }
        if (needsLoad) {
            adView.loadAd()
            adView.startAutoRefresh()
        }
    }

    /**
     * Checks run in order: enabled, at least 20000 ms since the last interstitial was hidden, some
     * unit ready, then no show in progress. For example, a hide at 100000 ms and a call at 115000
     * ms gives 15000 < 20000, so the call is refused. Only the no-ready case records a shown price
     * of 0.0.
     */
    suspend fun showInterstitial(
        fragmentActivity: FragmentActivity, reason: InterstitialReason): AdStatus {
        return if (!interstitialEnabled) {
            Log.d("MaxAdHelper", "Failed to show interstitial because interstitial not enabled ")
            AdStatus(false)
        } else if (SystemClock.elapsedRealtime() - lastInterstitialTime < 20000) {
            Log.d("MaxAdHelper", "Not show interstitial because time period < ${20000}.")
            AdStatus(false)
        } else if (!interstitialAds.any { it.isReady }) {
            Log.d("MaxAdHelper", "Failed to show interstitial because no interstitial is ready")
            addShownCpm(0.0)
            AdStatus(false)
        } else {
            try {
                // getAndSet atomically claims the showing slot and returns true if another show
                // already held it.
                if (adShowing.getAndSet(true)) {
                    Log.d("MaxAdHelper", "Failed to show interstitial because other interstitial is showing")
                    AdStatus(false)
                } else {
                    clicked = false
                    // show the ready interstitial with the highest loaded price
                    val ad = interstitialAds.filter { it.isReady }
                        .maxByOrNull {
                            // maxByOrNull keeps the first maximum, so on equal prices the high
                            // unit wins. With high at 3.0 and low at 5.0, the low unit is shown.
                            unitRevenue[it.adUnitId] ?: 0.0
                        } ?: return AdStatus(false)
                    // This method does not show the ad itself; the ad is handed to ShowAdCoroutine
                    // once the mask fragment, added with container id 0, is resumed.
                    val fragment = AdMaskFragment()
                    fragmentActivity.supportFragmentManager.beginTransaction()
                        .add(0, fragment, null)
                        .commit()
                    val networkName = unitNetwork[ad.adUnitId] ?: ""
                    fragment.lifecycleScope.launchWhenResumed {
                        ShowAdCoroutine(fragment, reason, ad, networkName).start()
                    }

                    // Stored so onAdDisplayed can attach the close-button countdown and the
                    // fragment can be dismissed after the result arrives.
                    interstitialFragment = fragment

                    // Suspends until onAdHidden or onAdDisplayFailed resumes. A display failure
                    // resumes with price 0.0, so 0.0 is recorded as the shown price.
                    suspendCoroutine<AdStatus> { pendingContinuation = it }.apply {
                        addShownCpm(price * 1000)
                        interstitialFragment?.dismiss()
                        interstitialFragment = null
                    }
                }
            } finally {
                adShowing.set(false)
            }
        }
    }

    private var interstitialFragment: AdMaskFragment? = null

    /**
     * When rewarded ads are disabled, the result reports rewarded as true while displayed is
     * false. Unlike interstitials, there is no time gate here.
     */
    suspend fun showRewarded(): AdStatus {
        return if (!rewardedEnabled) {
            AdStatus(false, rewarded = true)
        } else {
            if (adShowing.getAndSet(true)) {
                AdStatus(false)
            } else {
                clicked = false
                val status = if (!rewardedAd.isReady) {
                    AdStatus(false)
                } else {
                    rewarded = false
                    // The continuation is stored before showAd, so any callback the show triggers
                    // finds it.
                    suspendCoroutine<AdStatus> { pendingContinuation = it; rewardedAd.showAd() }
                }
                adShowing.set(false)
                status
            }
        }
    }

    /**
     * Sets the flag that onAdHidden copies into the rewarded result; showRewarded clears it before
     * each show.
     */
    override fun onUserRewarded(ad: MaxAd?, reward: MaxReward?) {
        Log.d("MaxAdHelper", "Reward complete ${ad?.adUnitId}")
        rewarded = true
    }

    /**
     * Banner loads match neither branch. For interstitials, recordLoadedCpm receives raw revenue
     * and does its own multiplication by 1000.
     */
    override fun onAdLoaded(ad: MaxAd) {
        Log.d("MaxAdHelper", "Ad loaded ${ad.format}, ${ad.adUnitId}, revenueCpm=${ad.revenue*1000}, networkName=${ad.networkName}")
        val i = interstitialUnitIds.indexOf(ad.adUnitId)
        if (i != -1) {
            loadFailureCounts[i] = 0
            unitRevenue[ad.adUnitId] = ad.revenue * 1000
            unitNetwork[ad.adUnitId] = ad.networkName
            recordLoadedCpm(ad.adUnitId, ad.revenue)
        } else if (ad.adUnitId == rewardedUnitId) {
            rewardedLoadFailures = 0
            rewardedPriceCpm = ad.revenue * 1000
            // A rewarded load notifies shownListener so it can react to the new availability and
            // price.
            shownListener?.onAdEvent()
        }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        Log.d("MaxAdHelper", "Ad load failed $adUnitId, $error")
        val i = interstitialUnitIds.indexOf(adUnitId)
        if (i != -1) {
            // The pre-increment makes the first failure count 1: 1 gives 5 s, 2 gives 25 s, and 3
            // or more give the 120 s cap.
            val delaySeconds = BackoffFunction(++loadFailureCounts[i])
            // The reload runs in GlobalScope on the main thread, so it is not tied to this
            // activity's lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                delay((delaySeconds*1000).toLong())
                // wait until the app is in the foreground (100) or visible (200) before reloading
                while (true) {
                    val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
                    // getMyMemoryState fills the passed info object for this process; a new object
                    // is made on each poll, every 2 s.
                    ActivityManager.getMyMemoryState(runningAppProcessInfo)
                    if (listOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE).contains(runningAppProcessInfo.importance)) {
                        break
                    } else {
                        delay(2000)
                    }
                }
                interstitialAds[i].loadAd()
            }
            // The failure is appended as 0.0 to the unit's persisted CPM list, alongside real load
            // prices.
            recordLoadedCpm(adUnitId, 0.0)

        } else if (adUnitId == rewardedUnitId) {
            // The rewarded unit uses its own failure counter with the same backoff and foreground
            // wait.
            val delaySeconds = BackoffFunction(++rewardedLoadFailures)
            GlobalScope.launch(Dispatchers.Main) {
                delay((delaySeconds*1000).toLong())
                while (true) {
                    val runningAppProcessInfo = ActivityManager.RunningAppProcessInfo()
                    ActivityManager.getMyMemoryState(runningAppProcessInfo)
                    if (listOf(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND, ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE).contains(runningAppProcessInfo.importance)) {
                        break
                    } else {
                        delay(2000)
                    }
                }
                rewardedAd.loadAd()
            }
        }
    }

    /**
     * An AD_IMPRESSION event is logged for every format, banners included; value and currency are
     * attached only when revenue is not negative.
     */
    override fun onAdDisplayed(ad: MaxAd) {
        Log.d("MaxAdHelper", "Ad displayed ${ad.format}, ${ad.adUnitId}, revenueCpm=${ad.revenue*1000}, networkName=${ad.networkName}")
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.AD_PLATFORM, "MAX")
            putString(FirebaseAnalytics.Param.AD_SOURCE, ad.networkName)
            putString(FirebaseAnalytics.Param.AD_FORMAT, ad.format.displayName)
            putString(FirebaseAnalytics.Param.AD_UNIT_NAME, ad.adUnitId)
            if (ad.revenue >= 0.0) {
                putDouble(FirebaseAnalytics.Param.VALUE, ad.revenue)
                putString(FirebaseAnalytics.Param.CURRENCY, "USD")
            }
        }
        analytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle)

        // Banner impressions are skipped so a refreshing banner does not overwrite the status of
        // the full-screen ad being shown.
        if (ad.adUnitId != bannerUnitId) {
            adStatus = AdStatus(
                true,
                price = ad.revenue,
                adUnitId = ad.adUnitId,
                networkName = ad.networkName
            )
        }

        if (ad.adUnitId in interstitialUnitIds) {
            var hasCloseButton = false
            if (ad.networkName in listOf("AppLovin", "APPLOVIN_EXCHANGE")) {
                val pref = activity.getSharedPreferences(
                    "FenneTia_RemoteStrings",
                    Context.MODE_PRIVATE
                )
                val enabled = pref.getString("network_with_custom_close_button", "AppLovin, APPLOVIN_EXCHANGE")
                // The remote string defaults to both network names. "All" enables the button and
                // "None" disables it; any other value is a substring match, so the value
                // "AppLovin" enables AppLovin but not APPLOVIN_EXCHANGE.
                hasCloseButton = enabled == "All" || (enabled != null && enabled != "None" && ad.networkName in enabled)
            }
            if (hasCloseButton) {
                // The countdown starts only when the fragment from showInterstitial is still set
                // and its binding is not null.
                interstitialFragment?.apply {
                    networkName = ad.networkName
                    binding?.let {
                        lifecycleScope.launch {
                            CloseButtonCountdown(this@apply, it).start()
                        }
                    }
                }
            }
        }

        if (ad.adUnitId == rewardedUnitId) {
            shownListener?.onAdEvent()
        }
    }

    /**
     * For interstitials, the hide time is recorded before resuming, so the 20-second gate counts
     * from the close. The hidden unit is then reloaded.
     */
    override fun onAdHidden(ad: MaxAd) {
        Log.d("MaxAdHelper", "Ad hidden ${ad.adUnitId}")
        val i = interstitialUnitIds.indexOf(ad.adUnitId)
        if (i != -1) {
            lastInterstitialTime = SystemClock.elapsedRealtime()
            pendingContinuation?.also {
                pendingContinuation = null
                it.resume(adStatus.copy(clicked=clicked))
            }
            interstitialAds[i].loadAd()
        } else if (ad.adUnitId == rewardedUnitId) {
            pendingContinuation?.also {
                pendingContinuation = null
                it.resume(adStatus.copy(clicked=clicked, rewarded=rewarded))
            }
            rewardedAd.loadAd()
        }
    }

    /**
     * Called when the rewarded ad loads and when it is displayed.
     */
    var shownListener: AdEventListener? = null

    fun interface AdEventListener {
        fun onAdEvent()
    }

    /**
     * The flag is reset at the start of each show and read when the ad is hidden.
     */
    override fun onAdClicked(ad: MaxAd) {
        Log.d("MaxAdHelper", "Ad clicked ${ad.adUnitId}")
        clicked = true
    }

    /**
     * The continuation is resumed with a plain AdStatus(false), so clicked and price are dropped;
     * the failed unit is then reloaded.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        Log.d("MaxAdHelper", "Ad display failed $ad, error=$error")
        pendingContinuation?.also {
            pendingContinuation = null
            it.resume(AdStatus(false))
        }
        val i = interstitialUnitIds.indexOf(ad.adUnitId)
        if (i != -1) {
            interstitialAds[i].loadAd()
        } else if (ad.adUnitId == rewardedUnitId) {
            rewardedAd.loadAd()
        }
    }

    override fun onAdCollapsed(ad: MaxAd?) {
        Log.d("MaxAdHelper", "Ad collapsed ${ad?.adUnitId}")
    }

    override fun onAdExpanded(ad: MaxAd?) {
        Log.d("MaxAdHelper", "Ad expanded ${ad?.adUnitId}")
    }

    /**
     * Start and completion are only logged; the reward flag comes from onUserRewarded.
     */
    override fun onRewardedVideoStarted(ad: MaxAd?) {
        Log.d("MaxAdHelper", "Rewarded start ${ad?.adUnitId}")
    }

    override fun onRewardedVideoCompleted(ad: MaxAd?) {
        Log.d("MaxAdHelper", "Rewarded end ${ad?.adUnitId}")
    }
}
