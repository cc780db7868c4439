/*
 * Base activity that gives its subclasses ad display, achievement unlocking and an animated "entry
 * earned" popup. onCreate sets up the application object, analytics and GcHelper, builds both
 * popups and posts a runnable onto the content view, while onDestroy cancels the popups' scopes
 * and dismisses them. adInit suspends until the AppLovin SDK finishes initializing and stores the
 * resulting AdHelper on the application; every ad method reads it from there and treats a null
 * value as "no ad shown". Ad results go to the caller first, then to Firebase and, through
 * GcHelper, to the server.
 */
package app.calvenex.coroutines

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.PointF
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ui.AppLovinInitListener
import c.k.a.achievement.Achievement
import c.k.a.achievement.AchievementItem
import app.ads.AdHelper
import app.ads.AdHelper.AdStatus
import app.ads.InterstitialReason
import app.ads.RewardedVideoPlacement
import app.firebase.game.GameDatabase
import app.gc.GcHelper
import app.ui.components.AchievementUnlockedPopup
import app.ui.components.EarnEntryPopup
import app.ui.components.PopupHideListener
import app.ui.components.unlockAchievementJob
import app.fennetia.sdk.control.RewardedVideoBackInterstitialLogControl
import app.gc.GameDialog
import com.applovin.sdk.AppLovinSdk
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.galrafen.calvenex.app.MainApplication
import free.solitaire.card.games.jp.R
import app.fennetia.sdk.LogInterstitialAdCoroutine
import app.game.data.RewardedVideoWheelResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Subclasses must supply activityScope, which runs the ad flows and achievement unlocks; the
 * popups use their own scopes.
 */
abstract class BaseActivityWithPopups : AppCompatActivity() {

    companion object {
        const val DEFAULT_FLAG = 0
        /**
         * Falls back to an AdStatus with displayed set to false when adInit has not yet stored a
         * tracker.
         */
        suspend fun requestAdResult(activity: BaseActivityWithPopups, type: InterstitialReason): AdStatus {
            return activity.mainApp.adTracker?.showInterstitial(activity, type)
                ?: AdStatus(displayed = false)
        }
    }

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mainApp: MainApplication
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var gcHelper: GcHelper
    protected lateinit var achievementPopup: AchievementUnlockedPopup
    protected lateinit var earnEntryPopup: EarnEntryPopup
    abstract val activityScope: CoroutineScope
    /**
     * Holds achievements already handled in this activity so the database write and popup run once
     * each; all access is synchronized on the activity.
     */
    private val unlockedAchievements = hashSetOf<Achievement>()
    var accountDialog: GameDialog? = null

    suspend fun adInit() {
        // The coroutine stays suspended until the init listener resumes it with the AdHelper, so
        // the assignment to mainApp below only happens after initialization.
        val adTracker = suspendCoroutine<AdHelper> { cont ->
            val sdk = AppLovinSdk.getInstance(this)
            sdk.mediationProvider = "max"
            val adHelper = AdHelper(this)
            sdk.settings.setInitializationAdUnitIds(adHelper.interstitialUnitIds)
            val pref = getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
            // The user identifier is set only when both stored keys exist; otherwise the SDK
            // initializes without one.
            if (pref.contains("Username") && pref.contains("Password")) {
                sdk.userIdentifier = getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
                    .getString("Username", null)
            }
            sdk.initializeSdk(AppLovinInitListener({
                // The SDK may report more than once; only the first result resumes.
                try {
                    cont.resume(it)
                } catch (ignored: IllegalStateException) {
                }
            }, adHelper))
            // Runs right after initializeSdk is requested, before initialization completes, and
            // needs gcHelper, so onCreate must have run first.
            gcHelper.appLovinSdk = sdk
        }
        mainApp.adTracker = adTracker
    }

    /**
     * The callback receives a not-displayed result right away when interstitials are off, when no
     * tracker exists (the null check covers both), or when the deal-deck rule below blocks the ad.
     */
    fun displayInterstitialAd(type: InterstitialReason, callback: ((AdStatus) -> Unit)?) {
        val adTracker = mainApp.adTracker
        if (adTracker?.interstitialEnabled != true) {
            callback?.invoke(AdStatus(displayed = false))
            return
        }

        if (type == InterstitialReason.DEAL_DECK) {
            // Presence is tested by asking PackageManager for the package; NameNotFoundException
            // means it is absent.
            val mcAppInstalled = try {
                packageManager.getPackageInfo("app.member.center.jp", 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
            // Organic or unknown installs get no ad on dealing.
            if (!mcAppInstalled &&
                (getSharedPreferences("FenneTia_InstallReferrer", Context.MODE_PRIVATE).getString("MediumName", "")!! == "organic" ||
                        getSharedPreferences("FenneTia_InstallReferrer", Context.MODE_PRIVATE).getString("MediumName", "")!! == "")
            ) {
                callback?.invoke(AdStatus(displayed = false))
                return
            }
        }

        // The callback is invoked on the main thread before any logging starts, so callers do not
        // wait on analytics or the server.
        activityScope.launch(Dispatchers.Main) {
            val adResult = requestAdResult(this@BaseActivityWithPopups, type)
            callback?.invoke(adResult)

            if (adResult.displayed) {
                firebaseAnalytics.logEvent("interstitial_hidden", Bundle())

                // Server logging happens only when a client exists; both jobs run on IO in
                // GlobalScope, which is not tied to this activity's lifecycle.
                gcHelper.gcClient?.let { client ->
                    GlobalScope.launch(Dispatchers.IO, block = LogInterstitialAdCoroutine(client, adResult))
                    GlobalScope.launch(Dispatchers.IO) {
                        // The clicked flag is sent as 1 or 0, and a null ad unit id or network
                        // name is sent as an empty string.
                        RewardedVideoBackInterstitialLogControl.start(
                            client.context,
                            client.cookieRetrofit,
                            type.value,
                            if (adResult.clicked) 1 else 0,
                            adResult.price.toFloat(),
                            adResult.adUnitId ?: "",
                            adResult.networkName ?: ""
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainApp = application as MainApplication
        firebaseAnalytics = Firebase.analytics
        gcHelper = mainApp.networkRetrier

        achievementPopup = AchievementUnlockedPopup(this)
        earnEntryPopup = EarnEntryPopup(this)

        // The runnable is queued on the content view's handler, so it runs after onCreate returns
        // rather than inside it.
        findViewById<View>(android.R.id.content).post(PopupShowRunnable(this))

        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).apply {
            // The registered callback only logs availability changes; onDestroy unregisters it.
            registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        achievementPopup.apply {
            scope.cancel()
            popupWindow?.dismiss()
        }
        earnEntryPopup.apply {
            scope.cancel()
            popup?.dismiss()
        }
        // unregisterNetworkCallback throws IllegalArgumentException for a callback that is not
        // registered, which is caught here.
        try {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .unregisterNetworkCallback(networkCallback)
        } catch (ignored: IllegalArgumentException) {
        }
    }

    override fun onResume() {
        // The account check is launched in lifecycleScope on every resume, before super.onResume,
        // so a new check starts each time the activity returns to the foreground.
        lifecycleScope.launch { CheckAccountCoroutine(this@BaseActivityWithPopups)() }
        super.onResume()
    }

    /**
     * Logging is launched in activityScope so the result returns without waiting for the server
     * call.
     */
    suspend fun displayRewardedAd(placement: RewardedVideoPlacement): AdStatus {
        val adResult = mainApp.adTracker?.showRewarded() ?: AdStatus(displayed = false)

        if (adResult.rewarded) {
            activityScope.launch {
                firebaseAnalytics.logEvent("rewarded_hidden", Bundle())
                gcHelper.logRewardedAd(placement, adResult)
            }
        }
        return adResult
    }

    /**
     * Callback version of displayRewardedAd; the callback gets the result on the main thread
     * before logging starts.
     */
    fun displayRewardedAdWithCallback(
        vidType: RewardedVideoPlacement,
        callback: ((AdStatus) -> Unit)?
    ) {
        activityScope.launch(Dispatchers.Main) {
            val adResult = mainApp.adTracker?.showRewarded() ?: AdStatus(displayed = false)
            callback?.invoke(adResult)
            if (adResult.rewarded) {
                firebaseAnalytics.logEvent("rewarded_hidden", Bundle())
                gcHelper.logRewardedAd(vidType, adResult)
            }
        }
    }

    /**
     * Returns null when no reward was earned; otherwise it returns the server response that
     * GcHelper gives after logging the ad.
     */
    suspend fun displayRvAndGetReward(
        placement: RewardedVideoPlacement,
        requireVidReady: Boolean
    ): RewardedVideoWheelResponse? {
        // Without a ready video the reward is granted without showing one.
        val adResult = if (requireVidReady && !isRewardedReady()) {
            AdStatus(displayed = false, rewarded = true)
        } else {
            mainApp.adTracker?.showRewarded() ?: AdStatus(displayed = false)
        }

        if (!adResult.rewarded) {
            return null
        }

        firebaseAnalytics.logEvent("rewarded_hidden", Bundle())
        return gcHelper.logRewardedAd(placement, adResult)
    }

    fun isRewardedReady(): Boolean {
        return mainApp.adTracker?.isRewardedReady == true
    }

    /**
     * Only sets the popup's isReady flag, which decides whether the achievement popup may show.
     */
    fun setAchievementPopupVisible(display: Boolean) {
        achievementPopup.isReady = display
    }

    open fun onAchievementsUnlocked(achievements: List<AchievementItem>) {}

    fun animateEarnEntry(
        count: Int,
        start: PointF,
        end: PointF,
        flippable: Boolean,
        onAnimationEnd: () -> Unit
    ) {
        // The background is shown only when flippable is true; the flag has no effect on the
        // animation itself.
        earnEntryPopup.binding.earnEntryBackground.visibility =
            if (flippable) View.VISIBLE else View.GONE

        // When the popup does not exist, onAnimationEnd is called at once, so callers still move
        // on without the animation.
        if (earnEntryPopup.popup != null) {
            // Listeners are removed before cancel because cancel also triggers onAnimationEnd,
            // which would fire the earlier call's PopupHideListener.
            earnEntryPopup.animator?.apply {
                removeAllListeners()
                cancel()
            }

            earnEntryPopup.apply {
                entryText.text =
                    activity.getString(R.string.entry_earned, count)

                // Resets state that a cancelled run may have left half-animated, so every run
                // starts invisible at full scale.
                indicator.run {
                    alpha = 0f
                    scaleX = 1f
                    scaleY = 1f
                    translationX = start.x
                    visibility = View.VISIBLE
                }

                // 20 dp converted to pixels, e.g. density 3 gives 60, so the indicator fades in
                // while sliding from start.y - 60 down to start.y.
                val yTranslationFromStart =
                    (activity.resources.displayMetrics.density * 20).toInt()
                // Sequence: a 200 ms fade-in drop, then a 600 ms pause, then 250 ms flying to end
                // while shrinking to 40% and fading to 0.4 alpha, about 1050 ms in all.
                animator = AnimatorSet().apply {
                    playSequentially(
                        AnimatorSet().apply {
                            playTogether(
                                ObjectAnimator.ofFloat(
                                    indicator,
                                    View.TRANSLATION_Y,
                                    start.y - yTranslationFromStart,
                                    start.y
                                ),
                                ObjectAnimator.ofFloat(
                                    indicator,
                                    View.ALPHA,
                                    0f, 1f
                                )
                            )
                            duration = 200L
                        },
                        AnimatorSet().apply {
                            playTogether(
                                ObjectAnimator.ofFloat(
                                    indicator,
                                    View.TRANSLATION_X,
                                    start.x, end.x
                                ),
                                ObjectAnimator.ofFloat(
                                    indicator,
                                    View.TRANSLATION_Y,
                                    start.y, end.y
                                ),
                                ObjectAnimator.ofFloat(
                                    indicator,
                                    View.ALPHA,
                                    1f, 0.4f
                                ),
                                ObjectAnimator.ofFloat(
                                    indicator,
                                    View.SCALE_X,
                                    1f, 0.4f
                                ),
                                ObjectAnimator.ofFloat(
                                    indicator,
                                    View.SCALE_Y,
                                    1f, 0.4f
                                )
                            )
                            duration = 250L
                            startDelay = 600L
                        }
                    )
                    // PopupHideListener receives the popup and onAnimationEnd, so onAnimationEnd
                    // runs only through it when the set ends.
                    addListener(PopupHideListener(earnEntryPopup, onAnimationEnd))
                    start()
                }
            }
        } else {
            onAnimationEnd()
        }
    }

    /**
     * Returns the launched Job; repeat calls for the same achievement exit after the set check.
     */
    fun unlockAchievement(achievement: Achievement) = activityScope.launch {
        // The check and the add happen under one lock, and add returns false for a duplicate, so
        // concurrent calls for one achievement cannot both get past it.
        synchronized(this@BaseActivityWithPopups) {
            if (!unlockedAchievements.add(achievement)) return@launch
        }
        val achievements = GameDatabase.setAchievementStatus(
            achievement,
            AchievementItem.AchievementStatus.UNLOCKED
        )

        // first is the list of achievement items returned by the database; second decides whether
        // the analytics event and the popup job run.
        val first = achievements.first
        if (achievements.second) {
            firebaseAnalytics.logEvent("unlock_achievement", Bundle())
            achievementPopup.scope.launch(Dispatchers.Default) { achievementPopup.unlockAchievementJob(achievement) }
        }

        // Every item not LOCKED is added to the set, so later unlockAchievement calls for those
        // achievements return early.
        for (achieve in first) {
            if (achieve.status != AchievementItem.AchievementStatus.LOCKED) {
                synchronized(this@BaseActivityWithPopups) {
                    unlockedAchievements.add(achieve.achievement)
                }
            }
        }
        // Switches to the main thread so subclass overrides of onAchievementsUnlocked can touch
        // views.
        withContext(Dispatchers.Main) {
            onAchievementsUnlocked(first)
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; both overrides only write debug logs.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            Log.d(
                "BaseActivityWithPopups",
                "Detect network available, network($network)"
            )
        }

        override fun onLost(network: Network) {
            Log.d(
                "BaseActivityWithPopups",
                "Detect network lost. network($network)"
            )
        }
    }
}
