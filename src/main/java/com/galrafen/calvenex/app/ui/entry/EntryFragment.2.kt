package com.galrafen.calvenex.app.ui.entry

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.RectF
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.browser.customtabs.CustomTabsIntent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import app.ads.AdHelper
import com.calvenex.app.base.SafeClickListener
import c.k.a.achievement.Achievement
import com.calvenex.app.base.ads.RewardType
import com.calvenex.app.base.createPlayCountdownDialog
import com.calvenex.app.base.createUndoOfferDialog
import com.calvenex.app.base.databinding.FragmentEntryBinding
import com.calvenex.app.base.gamecenter.GameCenterHelper
import app.ui.entry.callbacks.ButtonClickListener
import com.calvenex.app.base.ui.entry.ChallengeCountdownHandler
import app.ui.entry.callbacks.ChallengeProgressTouchSetup
import app.ui.entry.callbacks.CountdownTickListener
import app.ui.entry.callbacks.EntryRefreshTask
import com.calvenex.app.base.ui.entry.GameCountdownHandler
import com.calvenex.app.base.ui.entry.GameResultCallback
import app.ui.entry.callbacks.GameStatsViewModel
import app.ui.entry.callbacks.HpHintHideTask
import app.ui.entry.callbacks.RefillAfterAdAction
import app.ui.entry.callbacks.TicketStatusObserver
import app.ui.components.HpIndicatorUpdateListener
import com.calvenex.app.base.ui.widgets.HpLossListener
import com.calvenex.app.base.ui.widgets.ProgressScrollListener
import app.ui.components.StyledDialogFragment
import com.galrafen.calvenex.app.MainApplication
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.GameActivity
import com.galrafen.calvenex.app.ui.activities.GuideActivity
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.galrafen.calvenex.app.ui.components.ChallengeProgressView
import com.galrafen.calvenex.app.ui.components.HpIndicatorView
import com.galrafen.calvenex.app.ui.components.TicketIndicatorView
import com.mobilefuse.sdk.concurrency.safelyRunOnMainThread
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean

class EntryFragment : Fragment() {
    val coroutineScope = MainScope() + CoroutineName("ChallengeFragment")

    val viewModel: GameStatsViewModel by viewModels()

    lateinit var mainActivity: MainActivity
    lateinit var mainApp: MainApplication
    lateinit var gcHelper: GameCenterHelper

    var unlockSecondsLeft = 0L

    lateinit var entryRvWebView: WebView
    lateinit var challengeRvWebView: WebView

    val rewardPending = AtomicBoolean(false)
    val rewardedSlotReady = AtomicBoolean(false)
    val nativeAdLoading = AtomicBoolean(false)
    val challengeStartInProgress = AtomicBoolean(false)
    val challengeDialogShown = AtomicBoolean(false)

    var gameMode = ChallengeMode.NORMAL
    val challengeStarting = AtomicBoolean(false)

    var animateHpOnReturn = true

    lateinit var unlockNewGameCountDownTimer: CountDownTimer

    var entryTitleCache: String = ""
    var entryBodyCache: String = ""

    var messageToast: Toast? = null

    // ----------------------------

    lateinit var ticketIndicator: TicketIndicatorView
    lateinit var hpIndicator: HpIndicatorView

    lateinit var refillButton: ImageButton
    lateinit var refillTime: Chronometer
    var nextRefillTime: Long = 0

    // --------- challenge start ---------

    lateinit var challengeStartLayout: ConstraintLayout
    lateinit var winsProgress: ChallengeProgressView
    lateinit var startText: TextView
    lateinit var challangeButton: ImageButton
    lateinit var hpLostHint: TextView

    // ------ challenge finding group ------

    lateinit var challengeFindingLayout: ConstraintLayout
    lateinit var challengeFindingGroup: Group
    lateinit var challengeFindingOpponentText2: TextView

    // ------ challenge found group ------

    lateinit var challengeFoundGroup: Group

    val gameActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        GameResultCallback(this)
    )

    val guideActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        startGameActivity()
    }

    val fragmentActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            onReturnFromGame(mainActivity, true)
        }
    }

    val onResumeAction: () -> Unit = {
        val sharedPreferences = winsProgress.context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE)
        val multiplier = sharedPreferences.getFloat("GemsMultiplier", 1f).coerceIn(0f, 1f)
        winsProgress.setGemsFromTable(gcHelper.rewardLevels, multiplier)
        updateRefillUi()
        refreshChallengeProgress()
    }

    var challengeJob: Job? = null

    private fun startGameActivity() {
        val enterGameIntent = Intent(activity, GameActivity::class.java)
        enterGameIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        gameActivityLauncher.launch(enterGameIntent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val binding = FragmentEntryBinding.inflate(inflater, container, false)

        mainActivity = requireActivity() as MainActivity
        mainActivity.firebaseAnalytics.logEvent("enter_entry_fragment", Bundle())

        mainApp = mainActivity.application as MainApplication
        gcHelper = mainApp.gcHelper

        refillButton = binding.refillHp
        refillTime = binding.refillHpTime

        ticketIndicator = binding.ticketIndicator
        hpIndicator = binding.hpIndicator

        AdHelper.disableClipChildrenUntil(hpIndicator, binding.root)

        challengeStartLayout = binding.challengeStartLayout
        winsProgress = binding.challengeProgressView
        challangeButton = binding.challengeStartButton
        startText = binding.challengeStartText
        hpLostHint = binding.challengeLossHpHint

        challengeFindingLayout = binding.challengeFindingLayout
        challengeFindingGroup = binding.challengeFindingGroup
        challengeFindingOpponentText2 = binding.challengeFindingOpponentText2
        challengeFoundGroup = binding.challengeFoundGroup

        entryRvWebView = mainActivity.findViewById(R.id.entryRvWebView)
        challengeRvWebView = mainActivity.findViewById(R.id.challengeRvWebView)

        viewModel.stats.observe(viewLifecycleOwner, TicketStatusObserver(this))

        winsProgress.post(EntryRefreshTask(this))

        challangeButton.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                if (rewardedSlotReady.get()) {
                    val context = binding.root.context
                    var shouldShow = false
                    var packageInstalled = false
                    try {
                        context.packageManager.getPackageInfo("spin.coin.game", 0)
                        packageInstalled = true
                    } catch (e: Exception) {
                    }
                    // Offer the countdown dialog only when the challenge was already played today
                    if (!packageInstalled) {
                        val today = Calendar.getInstance().time.let {
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it)
                        }
                        var isToday = false

                        val currentPlayedToday = LocalDatabase.instance.prefs.getString("playedTodayChallenge", "")
                        if (currentPlayedToday == "") {
                            isToday = true
                            LocalDatabase.instance.setPlayedToday(today)
                        } else if (currentPlayedToday == today) {
                            isToday = false
                        } else {
                            isToday = true
                            LocalDatabase.instance.setPlayedToday(today)
                        }

                        if (!isToday) {
                            val rewardState = LocalDatabase.instance.getRewardLevelsState()
                            shouldShow = rewardState == 1 || rewardState == 2
                        }
                    }

                    if (shouldShow) {
                        if (challengeDialogShown.getAndSet(true)) {
                            return
                        }
                        gameMode = ChallengeMode.CHALLENGE
                        if (unlockSecondsLeft == 0L) {
                            unlockSecondsLeft = 60L
                        }
                        startUnlockCountdown(unlockSecondsLeft)
                        createPlayCountdownDialog(
                            mainActivity,
                            "\u3010\u30d7\u30ec\u30a4\u3011\u30dc\u30bf\u30f3\u304b\u3089\u30b2\u30fc\u30e0\u3092\u958b\u59cb",
                            "\u3059\u3050\u306b\u30d7\u30ec\u30a4\u3057\u305f\u3044\u5834\u5408\u306f\u77ed\u3044\u52d5\u753b\u3092\u3054\u89a7\u304f\u3060\u3055\u3044",
                            "\u30d7\u30ec\u30a4",
                            "\u3044\u3044\u3048",
                            unlockSecondsLeft,
                            ChallengeCountdownHandler(this@EntryFragment)
                        ).show()
                        return
                    }
                }

                startChallenge()
            }
        })

        coroutineScope.launch {
            gcHelper.syncGameData()
        }

        val sharedPreferences = binding.root.context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE)
        val multiplier = sharedPreferences.getFloat("GemsMultiplier", 1f).coerceIn(0f, 1f)
        winsProgress.setGemsFromTable(gcHelper.rewardLevels, multiplier)

        winsProgress.post(ChallengeProgressTouchSetup(this))

        val buttonEnterGame = binding.buttonEnterGame
        buttonEnterGame.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                val guideFinished = LocalDatabase.instance.prefs.getBoolean("guideFinished", false)
                val isGuideFirst = !guideFinished &&
                        Firebase.remoteConfig.getLong(getString(R.string.guide_display_config)) != 0L

                if (isGuideFirst) {
                    val guideIntent = Intent(this@EntryFragment.activity, GuideActivity::class.java)
                    guideIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    guideActivityLauncher.launch(guideIntent)
                } else {
                    onEnterGameClicked()
                }
            }
        })

        coroutineScope.launch(Dispatchers.Main) {
            val hostActivity = mainActivity
            hostActivity.entryLayoutReady.b()
            val enterRect = RectF(
                buttonEnterGame.x, buttonEnterGame.y,
                buttonEnterGame.x + buttonEnterGame.width,
                buttonEnterGame.y + buttonEnterGame.height
            )
            val challengeRect = RectF(
                challangeButton.x, challangeButton.y,
                challangeButton.x + challangeButton.width,
                challangeButton.y + challangeButton.height
            )
            hostActivity.showButtonsGuide(enterRect, challengeRect)
        }

        val rewardedAdUrl = gcHelper.getRewardedAdUrl(mainActivity)
        if (gcHelper.isRewardedAdUrlAvailable(binding.root.context) && rewardedAdUrl != null) {
            entryRvWebView.apply {
                visibility = View.INVISIBLE
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                WebView.setWebContentsDebuggingEnabled(true)
                addJavascriptInterface(EntryJsBridge(this@EntryFragment), "JSBridge")

                val rvSettings = this.settings
                rvSettings.javaScriptEnabled = true
                rvSettings.blockNetworkLoads = false
                rvSettings.domStorageEnabled = true

                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        return handleUrl(view, request)
                    }
                }
                loadUrl(rewardedAdUrl)
            }
        }

        if (gcHelper.canShowWebRv(binding.root.context)) {
            challengeRvWebView.apply {
                visibility = View.INVISIBLE
                isVerticalScrollBarEnabled = true
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                WebView.setWebContentsDebuggingEnabled(true)
                addJavascriptInterface(EntryJsBridge(this@EntryFragment), "JSBridge")

                val rvSettings = this.settings
                rvSettings.javaScriptEnabled = true
                rvSettings.blockNetworkLoads = false
                rvSettings.domStorageEnabled = true

                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        return handleUrl(view, request)
                    }
                }
                loadUrl("https://games-host.example/games/challenge.html")
            }
        }
        return binding.root
    }

    private fun handleUrl(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request == null) {
            return false
        }

        val reqUrl = request.url ?: return false
        val reqUrlHost = reqUrl.host ?: return false
        val webViewHost = URL(view?.url).host
        if (request.url.scheme != "http" && request.url.scheme != "https") {
            try {
                mainActivity.startActivity(Intent(Intent.ACTION_VIEW, request.url))
            } catch (e: ActivityNotFoundException) {
                Log.e("UtilsV4", e.toString())
            }
            return true
        } else if (webViewHost != reqUrlHost) {
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.launchUrl(mainActivity, request.url)
            return true
        }
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (this::unlockNewGameCountDownTimer.isInitialized) {
            unlockNewGameCountDownTimer.cancel()
        }

        entryRvWebView.removeJavascriptInterface("JSBridge")
        challengeRvWebView.removeJavascriptInterface("JSBridge")

        coroutineScope.cancel()
        if (this::mainActivity.isInitialized) {
            mainActivity.requestAdResult(true)
        }
    }

    override fun onPause() {
        super.onPause()
        if (this::unlockNewGameCountDownTimer.isInitialized) {
            unlockNewGameCountDownTimer.cancel()
        }

        if (gcHelper.loginSuccess == onResumeAction) {
            gcHelper.loginSuccess = null
        }
    }

    override fun onResume() {
        super.onResume()
        if (unlockSecondsLeft > 0) {
            startUnlockCountdown(unlockSecondsLeft)
        }

        gcHelper.loginSuccess = onResumeAction
        onEnterGameClickedDeduct()
    }

    fun startUnlockCountdown(unlockNextGameTimeLeft: Long) {
        if (this::unlockNewGameCountDownTimer.isInitialized) {
            unlockNewGameCountDownTimer.cancel()
        }

        unlockNewGameCountDownTimer = object : CountDownTimer(unlockNextGameTimeLeft * 1000, 1000) {
            override fun onFinish() {
                unlockSecondsLeft = 0L
                LocalDatabase.instance.setUnlockNextGameTimeLeft(0L)
                LocalDatabase.instance.setUnlockStartDate("")
                LocalDatabase.instance.setPlayedToday("")
                unlockNewGameCountDownTimer.cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                unlockSecondsLeft--
                if (unlockSecondsLeft > 0) {
                    LocalDatabase.instance.setUnlockNextGameTimeLeft(unlockSecondsLeft)
                } else {
                    LocalDatabase.instance.setUnlockNextGameTimeLeft(0L)
                }
            }
        }.start()
    }

    fun onEnterGameClicked() {
        val context = this.activity ?: return
        val gameState = LocalDatabase.instance.prefs.getString("gameState", null)
        if ((gameState == null) ||
            (GameActivity.TimerState.values()[LocalDatabase.instance.prefs.getInt("timerState", 0)] ==
                    GameActivity.TimerState.STATE_INIT)
        ) {
            if (gcHelper.hasEnoughTickets(context, null)) {
                return
            }
            if (!gcHelper.canPlay()) {
                if (!gcHelper.hasEnoughTickets(context, null)) {
                    messageToast?.cancel()
                    messageToast = AdHelper.showToast(this, R.string.message_ticket_not_enough)
                }
                return
            }

            if (rewardedSlotReady.get() && gcHelper.isRewardedAdUrlAvailable(context)) {
                if (!challengeStartInProgress.getAndSet(true)) {
                    gameMode = ChallengeMode.NORMAL

                    if (unlockSecondsLeft == 0L) {
                        unlockSecondsLeft = 60L
                    }

                    startUnlockCountdown(unlockSecondsLeft)
                    createPlayCountdownDialog(
                        mainActivity,
                        "\u3010\u30d7\u30ec\u30a4\u3011\u30dc\u30bf\u30f3\u304b\u3089\u30b2\u30fc\u30e0\u3092\u958b\u59cb",
                        "\u3059\u3050\u306b\u30d7\u30ec\u30a4\u3057\u305f\u3044\u5834\u5408\u306f\u77ed\u3044\u52d5\u753b\u3092\u3054\u89a7\u304f\u3060\u3055\u3044",
                        "\u30d7\u30ec\u30a4",
                        "\u3044\u3044\u3048",
                        unlockSecondsLeft,
                        GameCountdownHandler(this)
                    ).show()
                }
                return
            }

            Log.d("EntryFragmentTag", "deduct ${gcHelper.deductTicket()} ticket to start new game")
            onEnterGameClickedDeduct()
        }
        startGameActivity()
    }

    fun onEnterGameClickedDeduct() {
        LocalDatabase.instance.setPendingTicket(false)
    }

    fun startGameFromTicket() {
        Log.d("EntryFragmentTag", "deduct ${gcHelper.deductTicket()} ticket to start new game")
        onEnterGameClickedDeduct()
        startGameActivity()
    }

    fun recordChallengeResult(won: Boolean, score: Int, playTime: Long, moves: Int): Int {
        val helper = gcHelper
        val adsData = mainApp.adsData
        val callback: (Int) -> Unit = { wins ->
            val activity = mainActivity
            if (wins >= 2) {
                activity.unlockAchievement(Achievement.CHALLENGE_2_WIN)
            }
            if (wins >= 5) {
                activity.unlockAchievement(Achievement.CHALLENGE_5_WIN)
            }
            if (wins >= 8) {
                activity.unlockAchievement(Achievement.CHALLENGE_8_WIN)
            }
            if (wins >= 12) {
                activity.unlockAchievement(Achievement.CHALLENGE_12_WIN)
            }
            if (wins >= 15) {
                activity.unlockAchievement(Achievement.CHALLENGE_15_WIN)
            }
        }

        val newState = helper.getChallengeState().copy()
        if (won) {
            val wins = newState.wins + 1
            newState.wins = if (wins > 15) 15 else wins
        } else {
            newState.losses++
        }
        val wins = newState.wins
        // three losses reset the win streak
        if (newState.losses >= 3) {
            newState.wins = 0
        }
        helper.currentChallengeState = newState
        helper.scope.launch(Dispatchers.IO) {
            helper.saveChallengeResult(won, score, playTime, moves, adsData, callback)
        }
        return wins
    }

    fun updateRefillUi(force: Boolean = true) {
        val challengeState = gcHelper.getChallengeState()
        val fullHp = gcHelper.getHp()

        if (force) {
            hpIndicator.setHp(fullHp)
        }

        if (fullHp != 0) {
            refillButton.visibility = View.GONE
            refillTime.visibility = View.GONE
            refillTime.stop()
            return
        }

        // next refill is at the following midnight in GMT+9
        nextRefillTime = Calendar.getInstance().let {
            it.timeZone = gmtPlus9TimeZone
            it.timeInMillis = challengeState.lastRefill
            it.set(Calendar.HOUR_OF_DAY, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
            it.timeInMillis + 1000L * 60 * 60 * 24
        }
        refillTime.onChronometerTickListener = CountdownTickListener(this, refillTime)
        refillTime.start()
        refillTime.visibility = View.VISIBLE
        refillButton.visibility = View.VISIBLE
        refillButton.setOnClickListener(ButtonClickListener(this))
    }

    suspend fun autoRefill(): Boolean {
        val result = gcHelper.requestFreeRefill()
        if (result == GameCenterHelper.FreeRefillResult.NOT_FREE) {
            refreshChallengeProgress(forceDailyRefresh = false)
        } else if (result == GameCenterHelper.FreeRefillResult.CONNECTION_LOSS) {
            AdHelper.showToast(this, R.string.check_connection)
        }
        return result == GameCenterHelper.FreeRefillResult.SUCCESS
    }

    suspend fun earnUndo(): Boolean {
        if (!mainActivity.canShowRewardedAd()) {
            return false
        }
        val choice = createUndoOfferDialog(mainActivity).awaitChoice()
        if (choice != "positive") {
            return false
        }
        return mainActivity.awaitRewardedAd(RewardType.UNLIMITED_UNDO).success
    }

    fun startChallenge(challenge: ChallengeSettings? = null) {
        if (challengeStarting.getAndSet(true)) {
            return
        }

        val challengeState = gcHelper.getChallengeState()

        if (challengeState.wins >= 15) {
            coroutineScope.launch(Dispatchers.IO) {
                gcHelper.resetChallenge()
                withContext(Dispatchers.Main) {
                    refreshChallengeProgress()
                }
                challengeStarting.set(false)
            }
            return
        }

        if (challengeState.losses >= 3) {
            if (!gcHelper.newDay) {
                showRefillHpDialog()
                challengeStarting.set(false)
                return
            }
        }

        challengeJob = coroutineScope.launch(Dispatchers.Main) {
            challengeStartLayout.visibility = View.INVISIBLE
            challengeFindingLayout.visibility = View.VISIBLE
            val challengeIntent = Intent(activity, GameActivity::class.java)
            challengeIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            fragmentActivityLauncher.launch(challengeIntent)
            challengeStarting.set(false)
        }
    }

    fun closeFlopResultWebView(): Job = lifecycleScope.launch {
        entryRvWebView.visibility = View.INVISIBLE
        gcHelper.rewardedCooldown.await()
        entryRvWebView.reload()
    }

    class EntryJsBridge(val entryFragment: EntryFragment) {
        @JavascriptInterface
        fun onPositiveButtonClick() = handleRewardedButton()

        @JavascriptInterface
        fun onNegativeButtonClick() = handleRewardedButton()

        private fun handleRewardedButton() {
            safelyRunOnMainThread {
                entryFragment.closeFlopResultWebView()
            }
        }

        @JavascriptInterface
        fun onChallengeButtonClick() {
            Log.d("NativeAd", "onChallengeButtonClick")
            safelyRunOnMainThread {
                entryFragment.challengeRvWebView.visibility = View.INVISIBLE
                entryFragment.onReturnFromGame(entryFragment.mainActivity, entryFragment.animateHpOnReturn)
                entryFragment.mainActivity.hideOverlay()
                entryFragment.nativeAdLoading.set(false)
                entryFragment.challengeRvWebView.evaluateJavascript("refreshNativeAd()") { }
            }
        }

        @JavascriptInterface
        fun rewardedSlotReady() {
            entryFragment.rewardedSlotReady.set(true)
            entryFragment.mainApp.adTracker?.rewardedFlag?.set(true)

            if (LocalDatabase.instance.getRewardLevelsState() == 2) {
                entryFragment.gcHelper.rewardedCooldown.readyTime = System.currentTimeMillis()
            }
        }

        @JavascriptInterface
        fun rewardedSlotGranted() {
            entryFragment.unlockNewGameCountDownTimer.cancel()
            entryFragment.unlockSecondsLeft = 0L
            LocalDatabase.instance.setUnlockNextGameTimeLeft(0L)

            entryFragment.rewardPending.set(true)
        }

        @JavascriptInterface
        fun rewardedSlotClosed() {
            entryFragment.rewardedSlotReady.set(false)
            entryFragment.mainApp.adTracker?.rewardedFlag?.set(false)

            safelyRunOnMainThread {
                entryFragment.closeFlopResultWebView()
            }

            if (entryFragment.rewardPending.getAndSet(false)) {
                when (entryFragment.gameMode) {
                    ChallengeMode.NORMAL -> entryFragment.startGameFromTicket()
                    ChallengeMode.CHALLENGE -> entryFragment.startChallenge()
                }
            }
        }

        @JavascriptInterface
        fun updateNativeAdIsReady(isNativeAdAvailable: Boolean) {
            entryFragment.nativeAdLoading.set(!isNativeAdAvailable)
            Log.d("NativeAd", "Native ad is ready")
        }
    }

    fun onReturnFromGame(mainActivity: MainActivity, overrideAnimation: Boolean) {
        mainActivity.hideOverlay()
        mainActivity.entryIndicator.setFreeze(false)
        refreshChallengeProgress(hpDeltaOnly = false)

        if (!overrideAnimation) {
            val hp = gcHelper.getHp()
            val shownHp = hp.coerceIn(0, 3)
            val currentHp = hpIndicator.currentHp
            if (shownHp < currentHp) {
                val lostHearts = hpIndicator.heartViews.subList(shownHp, currentHp)
                val anim = ValueAnimator.ofFloat(0f, 1f)
                anim.duration = 1200L
                anim.addUpdateListener(HpIndicatorUpdateListener(lostHearts))
                anim.addListener(HpLossListener(hpIndicator, shownHp, hp))
                anim.start()
            } else {
                hpIndicator.setHp(hp)
            }

            hpLostHint.visibility = View.VISIBLE
            hpLostHint.alpha = 1f
            val hintAnimator = hpLostHint.animate()
            hintAnimator.withEndAction(HpHintHideTask(this))
            hintAnimator.startDelay = 3500L
            hintAnimator.duration = 500L
            hintAnimator.alpha(0f)
            hintAnimator.start()
        }

        mainActivity.entryIndicator.setGems(gcHelper.getGems())
    }

    fun showRefillHpDialog() {
        val type = StyledDialogFragment.DialogType.TWO_BUTTON
        val titleText = getString(R.string.refill_hp_title)
        val bodyText =
            getString(R.string.refill_hp_body_rv)

        val firstButtonText = getString(R.string.dialog_cancel)
        val secondButtonText = getString(R.string.dialog_ok)

        val dialog = StyledDialogFragment().apply {
            this.type = type
            this.titleText = titleText
            this.bodyText = bodyText
            this.firstButtonText = firstButtonText
            this.secondButtonText = secondButtonText
            this.isCancelable = true
            this.dismissListener = { buttonId ->
                if (buttonId == 1) {
                    mainActivity.showRewardedAd(RewardType.REFILL_HP, RefillAfterAdAction(this@EntryFragment))
                }
            }
        }
        parentFragmentManager.beginTransaction().add(dialog, null).commit()
    }

    data class ChallengeSettings(
        val undoAvailable: Boolean
    )

    enum class ChallengeMode(val value: Int) {
        NORMAL(0),
        CHALLENGE(1)
    }

    fun refreshChallengeProgress(
        forceDailyRefresh: Boolean = true,
        hpDeltaOnly: Boolean = true
    ) {
        val challengeState = gcHelper.getChallengeState()
        winsProgress.setProgress(challengeState.wins)

        // scroll the progress so that the current win is centered
        val index = challengeState.wins.coerceIn(1, 15) - 1
        if (winsProgress.currentIndex.getAndSet(index) != index) {
            var scrollX = winsProgress.itemViews[index].x +
                    (winsProgress.itemViews[index].width - winsProgress.width) / 2
            val maxScrollX = (winsProgress.contentLayout.width - winsProgress.width).toFloat()
            if (scrollX > maxScrollX) {
                scrollX = maxScrollX
            }
            val targetScrollX = if (scrollX < 0f) 0f else scrollX
            val animator = ObjectAnimator.ofInt(winsProgress.scrollView, "scrollX", targetScrollX.toInt())
            animator.duration = 700L
            animator.interpolator = DecelerateInterpolator()
            animator.addListener(ProgressScrollListener(winsProgress))
            animator.start()
        }

        startText.text = when {
            challengeState.wins >= 15 -> {
                if (isAdded) resources.getString(R.string.challenge_finish) else ""
            }
            else -> {
                if (isAdded) resources.getString(R.string.title_challenge) else ""
            }
        }

        if (forceDailyRefresh) {
            gcHelper.updateChallengeDay()
        }

        updateRefillUi(hpDeltaOnly)
    }

    companion object {
        val gmtPlus9TimeZone: TimeZone = TimeZone.getTimeZone("GMT+9")
    }
}
