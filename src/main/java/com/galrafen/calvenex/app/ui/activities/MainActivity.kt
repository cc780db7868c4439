/*
 * Hosts the tab fragments in navHostFragment, swapped by the bottom navigation, which records the
 * chosen item in currentTab. onCreate either answers a token request and finishes, or it inflates
 * the layout, creates the badges, starts the background jobs and registers a network callback that
 * onDestroy removes. currentTab and challengeSearching decide whether the lucky wheel button
 * shows, and currentTab also decides the entry badge. freezeState links the first-run guide to the
 * gem indicator. All coroutines run on lifecycleScope and end with the activity.
 */
package com.galrafen.calvenex.app.ui.activities

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import app.ads.AdHelper
import app.calvenex.coroutines.AdInitCoroutine
import app.calvenex.coroutines.BaseActivityWithPopups
import app.calvenex.coroutines.ChallengeBadgeLoopJob
import app.calvenex.coroutines.GaldeliaInitJob
import app.calvenex.coroutines.MainBackToGcObserver
import app.calvenex.coroutines.MigrateLegacyPrefsCoroutine
import app.calvenex.coroutines.TransferInformDialog
import app.calvenex.coroutines.commonLibInit
import app.calvenex.coroutines.connectionResumedCoroutine
import app.fennetia.sdk.BooleanPreferenceLiveData
import app.fennetia.sdk.FenneTiaHelper
import app.fennetia.sdk.SettingsStore
import app.gc.BackToGcVisibilityFunction
import app.ui.ViewUtils
import app.ui.binding.MainLayoutBinding
import c.k.a.achievement.AchievementItem
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.achievements.AchievementsFragment
import com.galrafen.calvenex.app.ui.components.EntryIndicatorView
import com.galrafen.calvenex.app.ui.components.MaskView
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment
import com.galrafen.calvenex.app.ui.localRank.LocalRankFragment
import com.google.android.material.badge.BadgeDrawable
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The main screen: the entry screen and the other tabs of the bottom navigation, the gem
 * indicator, the banner, the lucky wheel, back-to-game-center and transfer buttons.
 */
class MainActivity : BaseActivityWithPopups() {

    companion object {
        const val initialCount = 0
        /**
         * Pause between passes of updateChallengeBadgeLoop.
         */
        private const val BADGE_REFRESH_MS = 60_000L

        /** Opens [pkg] from [activity], handing it the transfer extras. */
        @JvmStatic
        fun launchPackage(activity: MainActivity, pkg: String) = activity.launchPackage(pkg)
    }

    /** What the server and the purchase state allow on this screen. */
    inner class AppSettings {
        /** Ads stay off once an ad-free purchase is recorded (MainApplication clears it on start). */
        val allowAds: Boolean get() = !LocalDatabase.prefs.getBoolean("purchaseSet", false)
        /**
         * Both getters re-read on each access, so a purchase recorded while the screen is open
         * turns ads off at the next check.
         */
        val rewardCpm: Double get() = gcHelper.getWebRvCpmFloor()
    }

    val logTag = "MainActivity"
    /**
     * The lateinit views are set in onCreate after the token check; on the early-finish path they
     * stay unset.
     */
    lateinit var binding: MainLayoutBinding
    lateinit var dimCover: MaskView
    lateinit var entryIndicator: EntryIndicatorView
    lateinit var bannerContainer: ViewGroup
    lateinit var leaderboardBadge: BadgeDrawable
    lateinit var challengeBadge: BadgeDrawable

    val appSettings = AppSettings()
    val transferHelper by lazy { SettingsStore(this) }

    /** Completes once the entry screen's layout has been laid out. */
    val entryLayoutReady: CompletableJob = Job()

    /** True while the first-run guide freezes the gem indicator. */
    val freezeState = MutableStateFlow(false)

    /** Tells the activity that a rewarded video is on screen. */
    var rewardVideoListener: AdHelper.AdEventListener? = AdHelper.AdEventListener {
        Log.d(logTag, "rewarded video shown")
        firebaseAnalytics.logEvent("rewarded_shown_main", Bundle())
    }

    /**
     * Both scopes are lifecycleScope, so anything launched on either is cancelled when the
     * activity is destroyed.
     */
    override val activityScope: CoroutineScope get() = lifecycleScope
    val scope: CoroutineScope get() = lifecycleScope

    private var challengeSearching = false
    /**
     * Matches the fragment onCreate shows first, and changes only when a selected item maps to a
     * fragment.
     */
    private var currentTab = R.id.navigation_entry

    private val connectionCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Called off the main thread for each matching network, including one already up at
            // registration, so the work goes to activityScope.
            activityScope.launch { connectionResumedCoroutine() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Another version of the app (request_gc_token) or the game center asked for our token:
        // answer with it and leave.
        if (FenneTiaHelper.handleGameCenterIntent(this, intent)) {
            // The return skips all setup, so no layout, job or network callback exists on this
            // path.
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }

        binding = MainLayoutBinding.inflate(layoutInflater, null, false)
        setContentView(binding.rootLayout)
        dimCover = binding.maskView
        entryIndicator = binding.entryIndicator
        bannerContainer = binding.frameContainer
        entryIndicator.gems = gcHelper.getGems()

        val navigation = binding.bottomNavigation
        leaderboardBadge = navigation.getOrCreateBadge(R.id.navigation_leaderboard).apply {
            backgroundColor = Color.RED
            isVisible = false
        }
        challengeBadge = navigation.getOrCreateBadge(R.id.navigation_entry).apply {
            backgroundColor = Color.RED
            isVisible = false
        }
        navigation.setOnItemSelectedListener { item ->
            val fragment = fragmentFor(item.itemId) ?: return@setOnItemSelectedListener false
            currentTab = item.itemId
            showFragment(fragment)
            updateLuckyWheelVisibility()
            true
        }

        // Registered before the first showFragment so that EntryFragment's view is seen; false
        // leaves out nested fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                if (f is EntryFragment) {
                    // Runs at once if the view is already laid out; completing the job again later
                    // does nothing.
                    v.doOnLayout { entryLayoutReady.complete() }
                }
            }
        }, false)
        // After recreation the FragmentManager restores the shown fragment itself, so adding one
        // here would stack a second.
        if (savedInstanceState == null) {
            showFragment(EntryFragment())
        }

        activityScope.launch { freezeState.collect { entryIndicator.freeze = it } }

        // The launches start in this order but may finish in any order.
        activityScope.launch(Dispatchers.IO) { commonLibInit() }
        activityScope.launch(Dispatchers.IO) { GaldeliaInitJob(this@MainActivity)() }
        activityScope.launch(Dispatchers.Main) { AdInitCoroutine(this@MainActivity)() }
        activityScope.launch(Dispatchers.IO) { MigrateLegacyPrefsCoroutine(this@MainActivity)() }
        activityScope.launch { ChallengeBadgeLoopJob(this@MainActivity)() }
        TransferInformDialog(this)()

        val rewardsAvailable = BooleanPreferenceLiveData(
            getSharedPreferences("FileSolitaire2020", Context.MODE_PRIVATE),
            "Solitaire2020RewardsAvailable",
            false
        )
        // The observer hears the mapped value only while the activity is at least started.
        Transformations.map(rewardsAvailable, BackToGcVisibilityFunction(gcHelper))
            .observe(this, MainBackToGcObserver(this))

        updateLuckyWheelVisibility()
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .registerNetworkCallback(NetworkRequest.Builder().build(), connectionCallback)
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterNetworkCallback throws IllegalArgumentException for a callback that was never
        // registered, which is the case when onCreate finished early.
        try {
            (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
                .unregisterNetworkCallback(connectionCallback)
        } catch (ignored: IllegalArgumentException) {
        }
    }

    /**
     * Builds a new fragment on each call, so a tab starts fresh whenever it is selected; unknown
     * ids give null.
     */
    private fun fragmentFor(itemId: Int): Fragment? = when (itemId) {
        R.id.navigation_entry -> EntryFragment()
        R.id.navigation_leaderboard -> LeaderboardFragment()
        R.id.navigation_local_rank -> LocalRankFragment()
        R.id.navigation_achievements -> AchievementsFragment()
        else -> null
    }

    private fun showFragment(fragment: Fragment) {
        // commit() runs the swap later on the main thread, and it throws IllegalStateException if
        // called after the state has been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.navHostFragment, fragment)
            .commit()
    }

    /** Cuts holes over the two entry buttons on the first run, until the player taps the mask. */
    fun showButtonsGuide(enter: RectF, challenge: RectF) {
        activityScope.launch(Dispatchers.Main) {
            // Goes on at once if freezeState is already true, else waits until it becomes true.
            freezeState.first { it }
            // The rectangles come in fragmentContainer coordinates and are shifted by its
            // position: with the container at y = 48, a button top of 100 becomes a hole top of
            // 148.
            val dx = binding.fragmentContainer.x
            val dy = binding.fragmentContainer.y
            // The literal is a Long in Kotlin because it exceeds Int.MAX_VALUE; toInt keeps the
            // same 32 bits as a negative Int.
            binding.holeMaskView.backColor = 0xB0000000.toInt()
            binding.holeMaskView.holes = listOf(enter, challenge).map {
                RectF(it.left + dx, it.top + dy, it.right + dx, it.bottom + dy)
            }
            binding.group.visibility = View.VISIBLE
            // Only a tap on the mask hides the guide and, through the collector in onCreate,
            // unfreezes the indicator.
            binding.holeMaskView.awaitClick()
            binding.group.visibility = View.GONE
            freezeState.value = false
        }
    }

    /** While the opponent search runs, the other tabs and buttons can't be reached. */
    fun onChallengeSearchStarted() {
        challengeSearching = true
        binding.overlayFrame.visibility = View.VISIBLE
        binding.overlayFrame.isClickable = true
        // Items declared without a group have group id 0, so this turns those tabs off.
        binding.bottomNavigation.menu.setGroupEnabled(0, false)
        updateLuckyWheelVisibility()
    }

    fun onChallengeSearchEnded() {
        challengeSearching = false
        binding.overlayFrame.visibility = View.GONE
        binding.bottomNavigation.menu.setGroupEnabled(0, true)
        updateLuckyWheelVisibility()
    }

    /** Takes away whatever covers the entry screen and brings the navigation back. */
    fun hideOverlay() {
        binding.overlayFrame.visibility = View.GONE
        binding.group.visibility = View.GONE
        binding.bottomNavigation.visibility = View.VISIBLE
    }

    fun hideNavView() {
        binding.bottomNavigation.visibility = View.GONE
    }

    /** Shows the banner again ([show]) or hides its container. */
    fun requestAdResult(show: Boolean) {
        val adHelper = mainApp.adTracker
        // Passing show with ads disallowed or no tracker does nothing: the container keeps
        // whatever visibility it had.
        if (show && appSettings.allowAds && adHelper != null) {
            adHelper.showBanner(bannerContainer)
        } else if (!show) {
            bannerContainer.visibility = View.GONE
        }
    }

    /** The gems won on the wheel: counted into the indicator and shown above it for 3 s. */
    fun showBanner(gems: Int) {
        // Zero or negative amounts show nothing and leave the indicator as it was.
        if (gems <= 0) return
        // Re-reads the stored total rather than adding gems, so the grant must already be stored.
        entryIndicator.gems = gcHelper.getGems()
        binding.titleText.text = getString(R.string.entry_earned, gems)
        binding.titleText.visibility = View.VISIBLE
        // Each call starts its own timer: calls at 0 s and 2 s both show the text, and the first
        // timer hides it at 3 s.
        activityScope.launch(Dispatchers.Main) {
            delay(3000L)
            binding.titleText.visibility = View.GONE
        }
    }

    fun updateLuckyWheelVisibility() {
        // Example: the leaderboard tab, or the entry tab during a search, gives GONE.
        binding.luckyWheelButton.visibility =
            if (!challengeSearching && currentTab == R.id.navigation_entry) View.VISIBLE else View.GONE
    }

    suspend fun onWheelDismissed() {
        entryIndicator.gems = gcHelper.getGems()
        updateLuckyWheelVisibility()
    }

    /** Keeps the entry tab's badge up while hearts are left for today's challenges. */
    suspend fun updateChallengeBadgeLoop() {
        // The loop ends when lifecycleScope is cancelled; delay then throws CancellationException,
        // so it also stops in the middle of a wait.
        while (activityScope.isActive) {
            gcHelper.updateChallengeDay()
            // Example: 2 hearts while on the leaderboard tab shows the badge; moving to the entry
            // tab hides it only at the next pass, up to 60 s later.
            challengeBadge.isVisible = gcHelper.getHp() > 0 &&
                    currentTab != R.id.navigation_entry
            delay(BADGE_REFRESH_MS)
        }
    }

    /** The network came back: bring the session and what the screen shows up to date. */
    suspend fun handleConnectionResumed() {
        Log.d(logTag, "connection resumed, loginSuccess=${gcHelper.loginSuccess}")
        if (gcHelper.loginSuccess) {
            // Synced only when logged in; the view refresh below runs either way.
            gcHelper.syncGameData()
        }
        withContext(Dispatchers.Main) {
            entryIndicator.gems = gcHelper.getGems()
            updateLuckyWheelVisibility()
        }
    }

    override fun onAchievementsUnlocked(achievements: List<AchievementItem>) {
        // Achievements waiting to be collected mark the achievements tab.
        val toCollect = achievements.count { it.status == AchievementItem.AchievementStatus.UNLOCKED }
        binding.bottomNavigation.getOrCreateBadge(R.id.navigation_achievements).apply {
            backgroundColor = Color.RED
            isVisible = toCollect > 0
            if (toCollect > 0) number = toCollect
        }
    }

    /**
     * Opens [pkg] with this account's token and local records, the extras its splash reads; when
     * it can't be launched, its store page with our referrer.
     */
    fun launchPackage(pkg: String) {
        val extras = Bundle().apply {
            putString("transfer_account", transferHelper.token)
            putString("UpdateGame", LocalDatabase.toJson())
        }
        with(ViewUtils) {
            // Only a false result from launchApp opens the store page with gcHelper.referrer().
            if (!launchApp(pkg, extras)) {
                openStorePage(pkg, gcHelper.referrer())
            }
        }
    }
}
