/*
 * Runs the game's entry screen. It wires HUD views from a binding, starts normal games and
 * challenges, and keeps the HP display, the refill countdown and the win-streak progress in step
 * with the challenge state held by gcHelper. Two WebViews that live on the host activity load
 * reward pages. Their script calls back through EntryJsBridge, which sets the atomic flags the
 * click handlers read; a granted reward followed by a close resumes whichever start gameMode
 * names. Either start may first show a countdown dialog, timed by startUnlockCountdown and
 * persisted in LocalDatabase. Challenge starts are serialized by challengeStartInProgress and run
 * in coroutineScope: an opponent search with a timeout, then ChallengeActivity.
 */
package com.galrafen.calvenex.app.ui.entry

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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
import app.firebase.game.GameDatabase
import app.gc.GcHelper
import app.ui.ThrottledClickListener
import app.ui.ViewUtils
import app.ui.binding.GameHudBinding
import app.ui.createUnlimitedUndoDialog
import app.ui.createWatchVideoDialog
import c.k.a.achievement.Achievement
import app.ads.RewardedVideoPlacement
import app.ui.entry.callbacks.AfterLaunchListener
import app.ui.entry.callbacks.AgreementChoiceFallbackHandler
import app.ui.entry.callbacks.AgreementChoiceHandler
import app.ui.entry.callbacks.ButtonClickListener
import app.ui.entry.callbacks.ChallengeProgressTouchSetup
import app.ui.entry.callbacks.ChallengeResultListener
import app.ui.entry.callbacks.CountdownTickListener
import app.ui.entry.callbacks.EntryRefreshTask
import app.ui.entry.callbacks.GameStatsViewModel
import app.ui.entry.callbacks.HpHintHideTask
import app.ui.entry.callbacks.RefillAfterAdAction
import app.ui.entry.callbacks.TicketStatusObserver
import app.ui.entry.callbacks.startGameCoroutine
import app.ui.components.HpIndicatorUpdateListener
import app.ui.components.ProgressResetListener
import app.ui.components.ViewFadeListener
import app.ui.components.StyledDialogFragment
import com.galrafen.calvenex.app.MainApplication
import com.galrafen.calvenex.app.challenge.RandomOpponentParams
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.ChallengeActivity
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
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random

/**
 * Views, helpers and the activity are lateinit fields assigned in onCreateView. Touching any of
 * them before that throws UninitializedPropertyAccessException.
 */
class EntryFragment : Fragment() {
    /**
     * MainScope runs on the main dispatcher with a supervisor job. onDestroyView cancels it for
     * good, so later launches in it never run. onOpponentNotFound cancels all of its children.
     */
    @JvmField
    val coroutineScope = MainScope() + CoroutineName("ChallengeFragment")

    /**
     * Scoped to this fragment; its stats LiveData is observed with the view's lifecycle owner in
     * onCreateView.
     */
    val viewModel: GameStatsViewModel by viewModels()

    lateinit var mainActivity: MainActivity
    lateinit var mainApp: MainApplication
    lateinit var gcHelper: GcHelper

    /**
     * Seconds left on the countdown shown in the watch-video dialog; 0 means none is pending.
     * onTick lowers it, and onFinish or a granted reward sets it back to 0. onResume restarts the
     * timer from here while it is positive.
     */
    var unlockSecondsLeft = 0L

    /**
     * Looked up on the activity rather than in this fragment's binding. onDestroyView only
     * detaches their JSBridge.
     */
    lateinit var entryRvWebView: WebView
    lateinit var challengeRvWebView: WebView

    /**
     * Set by rewardedSlotGranted and consumed with getAndSet(false) in rewardedSlotClosed, so one
     * grant triggers at most one start.
     */
    val rewardPending = AtomicBoolean(false)
    /**
     * True between the page reporting a ready rewarded slot and that slot closing. Both click
     * handlers offer the countdown dialog only while this is true.
     */
    val rewardedSlotReady = AtomicBoolean(false)
    /**
     * Written by the bridge: the inverse of the page's native-ad availability, and false after the
     * page's challenge button is tapped.
     */
    val nativeAdLoading = AtomicBoolean(false)
    // A challenge start (checks, then the opponent search) is running.
    val challengeStartInProgress = AtomicBoolean(false)
    // The normal-game countdown dialog is up; its handler clears this on every choice.
    val newGameStarted = AtomicBoolean(false)

    /**
     * Records which dialog was shown last, so rewardedSlotClosed knows whether to start a ticket
     * game or a challenge.
     */
    var gameMode = ChallengeMode.NORMAL
    // The challenge countdown dialog is up; its handler clears this on every choice.
    val challengeStarting = AtomicBoolean(false)

    /**
     * Passed by the bridge as onReturnFromGame's overrideAnimation; true skips the heart fade and
     * the HP-lost hint.
     */
    @JvmField
    var animateHpOnReturn = true

    /**
     * Replaced by every startUnlockCountdown call. The isInitialized checks elsewhere guard the
     * cancel calls made before the first start.
     */
    lateinit var unlockNewGameCountDownTimer: CountDownTimer

    // The self and opponent names of the last challenge opened.
    @JvmField
    var entryTitleCache: String = ""
    @JvmField
    var entryBodyCache: String = ""

    /**
     * Kept so that a new "not enough tickets" toast cancels the previous one instead of stacking
     * on it.
     */
    var messageToast: Toast? = null

    // ----------------------------

    lateinit var ticketIndicator: TicketIndicatorView
    lateinit var hpIndicator: HpIndicatorView

    lateinit var refillButton: ImageButton
    lateinit var refillTime: Chronometer
    /**
     * Epoch millis of the next free refill, computed in updateRefillUi only when HP is zero.
     */
    @JvmField
    var nextRefillTime: Long = 0

    // --------- challenge start ---------

    lateinit var challengeStartLayout: ConstraintLayout
    lateinit var winsProgress: ChallengeProgressView
    lateinit var startText: TextView
    lateinit var challangeButton: ImageButton
    /**
     * Shown by onReturnFromGame and faded out after a delay.
     */
    lateinit var hpLostHint: TextView

    // ------ challenge finding group ------

    lateinit var challengeFindingLayout: ConstraintLayout
    lateinit var challengeFindingGroup: Group
    lateinit var challengeFindingOpponentText2: TextView

    // ------ challenge found group ------

    lateinit var challengeFoundGroup: Group

    /**
     * Registered at construction, as the result API requires; AfterLaunchListener handles what
     * GameActivity returns.
     */
    val gameActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        AfterLaunchListener(this)
    )

    /**
     * Registered at construction, as the result API requires; the listener records the result and
     * shows it.
     */
    val challengeLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ChallengeResultListener(this)
    )

    /**
     * Whatever the guide returns, the game starts next. This path goes straight to
     * startGameActivity, not through onEnterGameClicked's ticket checks.
     */
    val guideActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        startGameActivity()
    }

    /**
     * Installed as gcHelper.onLoginSuccess in onResume. onPause removes it only if the same lambda
     * instance is still installed, so a callback set by another screen stays. The stored
     * multiplier is clamped: a missing value gives 1, and a stored 1.5 becomes 1.
     */
    val onResumeAction: () -> Unit = {
        val sharedPreferences = winsProgress.context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE)
        val multiplier = sharedPreferences.getFloat("GemsMultiplier", 1f).coerceIn(0f, 1f)
        winsProgress.setGemsFromTable(gcHelper.rewardLevels, multiplier)
        updateRefillUi()
        refreshChallengeProgress()
    }

    /**
     * Holds the coroutine of the latest challenge start from startChallenge.
     */
    var challengeJob: Job? = null

    /**
     * NO_ANIMATION suppresses the activity transition. The result goes to AfterLaunchListener.
     */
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
        val binding = GameHudBinding.inflate(inflater, container, false)

        // The host must be a MainActivity; any other host throws ClassCastException here.
        mainActivity = requireActivity() as MainActivity
        mainActivity.firebaseAnalytics.logEvent("enter_entry_fragment", Bundle())

        mainApp = mainActivity.application as MainApplication
        gcHelper = mainApp.networkRetrier

        refillButton = binding.refillHp
        refillTime = binding.refillHpTime

        ticketIndicator = binding.ticketIndicator
        hpIndicator = binding.hpIndicator

        with(ViewUtils) { hpIndicator.disableClipChildrenUntil(binding.root) }

        challengeStartLayout = binding.challengeStartLayout
        winsProgress = binding.challengeProgressView
        challangeButton = binding.challengeStartButton
        startText = binding.challengeStartText
        hpLostHint = binding.challengeLossHpHint

        challengeFindingLayout = binding.challengeFindingLayout
        challengeFindingGroup = binding.challengeFindingGroup
        challengeFindingOpponentText2 = binding.challengeFindingOpponentText2
        challengeFoundGroup = binding.challengeFoundGroup

        // These ids must exist in the activity's layout; the WebViews are not part of
        // GameHudBinding.
        entryRvWebView = mainActivity.findViewById(R.id.entryRvWebView)
        challengeRvWebView = mainActivity.findViewById(R.id.challengeRvWebView)

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed even if the
        // fragment lives on.
        viewModel.stats.observe(viewLifecycleOwner, TicketStatusObserver(this))

        // Posted so the refresh runs after the progress view has been laid out and has sizes.
        winsProgress.post(EntryRefreshTask(this))

        // While no rewarded slot is ready, a tap goes straight to startChallenge. Otherwise the
        // dialog may be offered first, depending on the checks below.
        challangeButton.setOnClickListener(object : ThrottledClickListener() {
            override fun onSafeClick(v: View) {
                if (rewardedSlotReady.get()) {
                    val context = binding.root.context
                    var shouldShow = false
                    var packageInstalled = false
                    try {
                        // getPackageInfo throws when the package is absent, and any exception
                        // counts as not installed. When it is installed, the dialog is never
                        // offered.
                        context.packageManager.getPackageInfo("spin.coin.game", 0)
                        packageInstalled = true
                    } catch (e: Exception) {
                    }
                    // Offer the countdown dialog only when the challenge was already played today
                    if (!packageInstalled) {
                        // Formatted as year-month-day in the device's default time zone, unlike
                        // the GMT+9 refill clock.
                        val today = Calendar.getInstance().time.let {
                            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(it)
                        }
                        var isToday = false

                        // An empty or different stored date means this is the first tap of the
                        // day: today is stored, isToday becomes true, and the challenge starts
                        // without the dialog. Only a stored date equal to today leads on to the
                        // reward-state check.
                        val currentPlayedToday = LocalDatabase.prefs.getString("playedTodayChallenge", "")
                        if (currentPlayedToday == "") {
                            isToday = true
                            LocalDatabase.setPlayedTodayChallenge(today)
                        } else if (currentPlayedToday == today) {
                            isToday = false
                        } else {
                            isToday = true
                            LocalDatabase.setPlayedTodayChallenge(today)
                        }

                        if (!isToday) {
                            // Only reward-levels states 1 and 2 enable the dialog; any other value
                            // starts the challenge directly.
                            val rewardState = LocalDatabase.getRewardLevelsState()
                            shouldShow = rewardState == 1 || rewardState == 2
                        }
                    }

                    if (shouldShow) {
                        // getAndSet keeps a second tap from opening a second dialog while one is
                        // up.
                        if (challengeStarting.getAndSet(true)) {
                            return
                        }
                        gameMode = ChallengeMode.CHALLENGE
                        // A countdown already running keeps its remaining seconds; otherwise it
                        // starts at 60.
                        if (unlockSecondsLeft == 0L) {
                            unlockSecondsLeft = 60L
                        }
                        startUnlockCountdown(unlockSecondsLeft)
                        mainActivity.createWatchVideoDialog(
                            "\u3010\u30d7\u30ec\u30a4\u3011\u30dc\u30bf\u30f3\u304b\u3089\u30b2\u30fc\u30e0\u3092\u958b\u59cb",
                            "\u3059\u3050\u306b\u30d7\u30ec\u30a4\u3057\u305f\u3044\u5834\u5408\u306f\u77ed\u3044\u52d5\u753b\u3092\u3054\u89a7\u304f\u3060\u3055\u3044",
                            "\u30d7\u30ec\u30a4",
                            "\u3044\u3044\u3048",
                            unlockSecondsLeft,
                            AgreementChoiceHandler(this@EntryFragment)
                        ).show()
                        return
                    }
                }

                startChallenge()
            }
        })

        // Runs in coroutineScope, so it is cancelled along with the view.
        coroutineScope.launch {
            gcHelper.syncGameData()
        }

        // Same gem setup as onResumeAction. The multiplier is clamped to 0..1 before being applied
        // to gcHelper.rewardLevels.
        val sharedPreferences = binding.root.context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE)
        val multiplier = sharedPreferences.getFloat("GemsMultiplier", 1f).coerceIn(0f, 1f)
        winsProgress.setGemsFromTable(gcHelper.rewardLevels, multiplier)

        // Posted so the touch setup sees the laid-out progress view.
        winsProgress.post(ChallengeProgressTouchSetup(this))

        val buttonEnterGame = binding.buttonEnterGame
        buttonEnterGame.setOnClickListener(object : ThrottledClickListener() {
            override fun onSafeClick(v: View) {
                // The guide comes first only while guideFinished is false and the remote-config
                // value is nonzero; a zero or unset value skips it.
                val guideFinished = LocalDatabase.prefs.getBoolean("guideFinished", false)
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

        // Waits for the activity's entryLayoutReady job so the buttons have real positions. The
        // rects are in parent coordinates: x 40, y 100, width 200 and height 80 give RectF(40,
        // 100, 240, 180).
        coroutineScope.launch(Dispatchers.Main) {
            val hostActivity = mainActivity
            hostActivity.entryLayoutReady.join()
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

        // Set up only when a URL exists and gcHelper reports it available. INVISIBLE keeps the
        // page loading and laid out while hidden until it is needed.
        val rewardedAdUrl = gcHelper.getRewardedAdUrl(mainActivity)
        if (gcHelper.isRewardedAdUrlAvailable(binding.root.context) && rewardedAdUrl != null) {
            entryRvWebView.apply {
                visibility = View.INVISIBLE
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
                WebView.setWebContentsDebuggingEnabled(true)
                // Page script reaches the bridge as window.JSBridge. Its @JavascriptInterface
                // methods run on a WebView background thread, which is why the view work inside
                // them is sent to the main thread.
                addJavascriptInterface(EntryJsBridge(this@EntryFragment), "JSBridge")

                val rvSettings = this.settings
                rvSettings.javaScriptEnabled = true
                rvSettings.blockNetworkLoads = false
                rvSettings.domStorageEnabled = true

                // Every navigation goes through handleUrl, which decides whether it stays in the
                // WebView.
                webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        return handleUrl(view, request)
                    }
                }
                loadUrl(rewardedAdUrl)
            }
        }

        // Same setup as the entry WebView, plus a vertical scroll bar; its page comes from a
        // stored setting with a built-in default.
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
                // A setting, so that runs can point the page at a local server.
                loadUrl(
                    mainActivity.getSharedPreferences("FenneTia_SDKSettings", Context.MODE_PRIVATE)
                        .getString("ChallengeWebUrl", "https://games-host.example/games/challenge.html")!!
                )
            }
        }
        return binding.root
    }

    /**
     * Returning true means the navigation was handled outside the WebView. Non-http(s) schemes go
     * to an ACTION_VIEW intent, and a missing handler is only logged. An http(s) link to a host
     * other than the current page's opens in a Custom Tab. A link to the same host returns false
     * and loads in place.
     */
    private fun handleUrl(view: WebView?, request: WebResourceRequest?): Boolean {
        if (request == null) {
            return false
        }

        val reqUrl = request.url ?: return false
        val reqUrlHost = reqUrl.host ?: return false
        // Host of the page currently shown in the WebView, compared with the request's host below.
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

    /**
     * Stops the countdown and detaches the bridges before cancelling coroutineScope. Once
     * cancelled, the scope is not recreated for this fragment.
     */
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

    /**
     * Cancelling the timer keeps unlockSecondsLeft, so onResume continues from the remaining
     * seconds rather than from 60.
     */
    override fun onPause() {
        super.onPause()
        if (this::unlockNewGameCountDownTimer.isInitialized) {
            unlockNewGameCountDownTimer.cancel()
        }

        if (gcHelper.onLoginSuccess == onResumeAction) {
            gcHelper.onLoginSuccess = null
        }
    }

    /**
     * Every resume clears the pending-ticket flag through onEnterGameClickedDeduct.
     */
    override fun onResume() {
        super.onResume()
        if (unlockSecondsLeft > 0) {
            startUnlockCountdown(unlockSecondsLeft)
        }

        gcHelper.onLoginSuccess = onResumeAction
        onEnterGameClickedDeduct()
    }

    /**
     * Persists the count each second so it survives a restart. The field counts down, not
     * millisUntilFinished. CountDownTimer fires its first onTick right at start, so 60 becomes 59
     * immediately. Any earlier timer is cancelled first, so only one decrements the field at a
     * time.
     */
    fun startUnlockCountdown(unlockNextGameTimeLeft: Long) {
        if (this::unlockNewGameCountDownTimer.isInitialized) {
            unlockNewGameCountDownTimer.cancel()
        }

        unlockNewGameCountDownTimer = object : CountDownTimer(unlockNextGameTimeLeft * 1000, 1000) {
            // Clears the stored countdown, unlock start date and played-today marker together.
            override fun onFinish() {
                unlockSecondsLeft = 0L
                LocalDatabase.setUnlockNextGameTimeLeft(0L)
                LocalDatabase.setUnlockStartDate("")
                LocalDatabase.setPlayedToday("")
                unlockNewGameCountDownTimer.cancel()
            }

            override fun onTick(millisUntilFinished: Long) {
                unlockSecondsLeft--
                if (unlockSecondsLeft > 0) {
                    LocalDatabase.setUnlockNextGameTimeLeft(unlockSecondsLeft)
                } else {
                    LocalDatabase.setUnlockNextGameTimeLeft(0L)
                }
            }
        }.start()
    }

    /**
     * A saved game that is past TimerState.STATE_INIT resumes without any ticket check. A missing
     * save or one still at STATE_INIT starts a new game, which may be diverted, refused, gated by
     * the reward dialog or paid with a ticket.
     */
    fun onEnterGameClicked() {
        val context = this.activity ?: return
        val gameState = LocalDatabase.prefs.getString("gameState", null)
        if ((gameState == null) ||
            (GameActivity.TimerState.values()[LocalDatabase.prefs.getInt("timerState", 0)] ==
                    GameActivity.TimerState.STATE_INIT)
        ) {
            // When other games are offered, this tap does nothing else.
            if (gcHelper.offerOtherGames(context, null)) {
                return
            }
            // A refusal shows the toast only when tickets are short; other reasons return
            // silently.
            if (!gcHelper.canPlay()) {
                if (!gcHelper.hasEnoughTickets(context, null)) {
                    messageToast?.cancel()
                    messageToast = with(ViewUtils) { makeToast(R.string.message_ticket_not_enough) }
                }
                return
            }

            if (rewardedSlotReady.get() && gcHelper.isRewardedAdUrlAvailable(context)) {
                // The flag keeps a second dialog from opening. Whether or not it opens, the method
                // returns and the game starts later from the dialog handler or the reward close.
                if (!newGameStarted.getAndSet(true)) {
                    gameMode = ChallengeMode.NORMAL

                    if (unlockSecondsLeft == 0L) {
                        unlockSecondsLeft = 60L
                    }

                    startUnlockCountdown(unlockSecondsLeft)
                    mainActivity.createWatchVideoDialog(
                        "\u3010\u30d7\u30ec\u30a4\u3011\u30dc\u30bf\u30f3\u304b\u3089\u30b2\u30fc\u30e0\u3092\u958b\u59cb",
                        "\u3059\u3050\u306b\u30d7\u30ec\u30a4\u3057\u305f\u3044\u5834\u5408\u306f\u77ed\u3044\u52d5\u753b\u3092\u3054\u89a7\u304f\u3060\u3055\u3044",
                        "\u30d7\u30ec\u30a4",
                        "\u3044\u3044\u3048",
                        unlockSecondsLeft,
                        AgreementChoiceFallbackHandler(this)
                    ).show()
                }
                return
            }

            // deductTicket runs inside the log string, so the ticket is spent here. Removing the
            // log line would remove the deduction.
            Log.d("EntryFragmentTag", "deduct ${gcHelper.deductTicket()} ticket to start new game")
            onEnterGameClickedDeduct()
        }
        startGameActivity()
    }

    /**
     * Only clears the pending-ticket flag. It runs after each deduction here and on every resume.
     */
    fun onEnterGameClickedDeduct() {
        LocalDatabase.setPendingTicket(false)
    }

    /**
     * Reached from rewardedSlotClosed in NORMAL mode; it spends a ticket like the direct path in
     * onEnterGameClicked.
     */
    fun startGameFromTicket() {
        Log.d("EntryFragmentTag", "deduct ${gcHelper.deductTicket()} ticket to start new game")
        onEnterGameClickedDeduct()
        startGameActivity()
    }

    /**
     * Returns the win count after this game but before the loss reset. For example, 4 wins and 2
     * losses plus a loss stores 0 wins and 3 losses but returns 4. A win at 15 stays 15. The save
     * runs on IO in gcHelper's scope and gets a callback that unlocks achievements by win count.
     */
    fun recordChallengeResult(won: Boolean, score: Int, playTime: Long, moves: Int): Int {
        val helper = gcHelper
        val adsData = mainApp.getAdStats()
        // Unlocks every threshold at or below the given count; 8 unlocks the 2, 5 and 8 win
        // achievements.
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

        // Works on a copy so the helper's state changes only when the copy is assigned back.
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

    /**
     * force rewrites the HP indicator. Callers pass false when an animation will set it instead.
     * Any nonzero HP hides the refill button and stops the chronometer. At zero, both are shown
     * and the refill time is computed.
     */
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
            // For example, a lastRefill at 15:30 in GMT+9 truncates to 00:00 of that GMT+9 day,
            // and adding 24 hours gives the following midnight.
            it.timeZone = gmtPlus9TimeZone
            it.timeInMillis = challengeState.lastRefill
            it.set(Calendar.HOUR_OF_DAY, 0)
            it.set(Calendar.MINUTE, 0)
            it.set(Calendar.SECOND, 0)
            it.set(Calendar.MILLISECOND, 0)
            it.timeInMillis + 1000L * 60 * 60 * 24
        }
        // The listener gets the chronometer and this fragment, which holds nextRefillTime.
        refillTime.onChronometerTickListener = CountdownTickListener(this, refillTime)
        refillTime.start()
        refillTime.visibility = View.VISIBLE
        refillButton.visibility = View.VISIBLE
        // The listener is set again on each zero-HP refresh.
        refillButton.setOnClickListener(ButtonClickListener(this))
    }

    /**
     * Only SUCCESS returns true. NOT_FREE refreshes progress without advancing the challenge day,
     * CONNECTION_LOSS shows a toast, and any other result returns false silently.
     */
    suspend fun autoRefill(): Boolean {
        val result = gcHelper.requestFreeRefill()
        if (result == GcHelper.FreeRefillResult.NOT_FREE) {
            refreshChallengeProgress(forceDailyRefresh = false)
        } else if (result == GcHelper.FreeRefillResult.CONNECTION_LOSS) {
            with(ViewUtils) { makeToast(R.string.check_connection) }
        }
        return result == GcHelper.FreeRefillResult.SUCCESS
    }

    /**
     * True only when a rewarded ad is ready, the dialog returns "positive" and the ad reports a
     * reward. Each of these can suspend the caller.
     */
    suspend fun earnUndo(): Boolean {
        if (!mainActivity.isRewardedReady()) {
            return false
        }
        val choice = mainActivity.createUnlimitedUndoDialog().showAndAwait()
        if (choice != "positive") {
            return false
        }
        return mainActivity.displayRewardedAd(RewardedVideoPlacement.UNLIMITED_UNDO).rewarded
    }

    /**
     * Used when startChallenge gets no ChallengeAction, so the undo offer happens before the
     * search screen appears.
     */
    private suspend fun isUndoAvailable(): Boolean = earnUndo()

    /** Shows the search screen while a challenge start is running, the start screen otherwise. */
    @JvmOverloads
    fun refreshEntryState(animate: Boolean = false, force: Boolean = false) {
        val searching = challengeStartInProgress.get()
        challengeFindingLayout.visibility = if (searching) View.VISIBLE else View.GONE
        challengeStartLayout.visibility = if (searching) View.GONE else View.VISIBLE
    }

    fun startChallenge(challenge: ChallengeAction? = null) {
        // Only the caller that flips the flag from false to true runs a start; a repeated tap
        // while one is running just refreshes the screen.
        if (!challengeStartInProgress.compareAndSet(false, true)) {
            coroutineScope.launch {
                withContext(Dispatchers.Main) { refreshEntryState() }
            }
            return
        }

        val challengeState = gcHelper.getChallengeState()

        // At 15 wins, a tap resets the challenge on IO, refreshes the view on main and releases
        // the flag without searching.
        if (challengeState.wins >= 15) {
            coroutineScope.launch(Dispatchers.IO) {
                gcHelper.resetChallenge()
                withContext(Dispatchers.Main) {
                    refreshChallengeProgress()
                }
                challengeStartInProgress.set(false)
            }
            return
        }

        // Three losses block the start with the refill dialog unless gcHelper reports a new day,
        // in which case the start continues.
        if (challengeState.losses >= 3) {
            if (!gcHelper.newDay) {
                showRefillHpDialog()
                challengeStartInProgress.set(false)
                return
            }
        }

        val stats = gcHelper.getChallengeState()
        // Launched in MainScope, so the view updates below run on the main thread.
        challengeJob = coroutineScope.launch {
            // An explicit option wins; null falls back to the unlimited-undo offer.
            val undoAvailable = challenge?.undoAvailable ?: isUndoAvailable()

            // Higher-level players sometimes see the alternative waiting text
            val waitText = if (stats.wins >= 5 && Random.nextBoolean()) {
                R.string.challenge_wait_text_3
            } else {
                R.string.challenge_wait_text_2
            }
            // isAdded guards the resources access; a detached fragment gets an empty text.
            challengeFindingOpponentText2.text = if (isAdded) resources.getString(waitText) else ""
            challengeFindingLayout.visibility = View.VISIBLE
            challengeStartLayout.visibility = View.GONE
            challengeFindingGroup.visibility = View.VISIBLE
            challengeFoundGroup.visibility = View.GONE
            mainActivity.onChallengeSearchStarted()
            mainActivity.firebaseAnalytics.logEvent("challenge_start_click", Bundle())

            val difficulty = gcHelper.settings.getInt("challenge_difficulty", 5)
            // The search has 8 seconds; a timeout yields null and ends the start through
            // onOpponentNotFound.
            val match = withTimeoutOrNull(8000L) {
                startGameCoroutine(this, challengeState, this@EntryFragment, difficulty)
            }
            if (match == null) {
                onOpponentNotFound()
                return@launch
            }
            val (params, self, opponent) = match
            entryTitleCache = self
            entryBodyCache = opponent

            // Simulated search time grows with the player's level
            val level = gcHelper.getChallengeState().wins
            // nextLong's upper bound is exclusive. Level 0 waits 800 to 1599 ms, and level 10
            // waits 1500 to 2799 ms.
            delay(Random.nextLong(level * 70 + 800L, level * 120 + 1600L))
            challengeFindingGroup.visibility = View.INVISIBLE
            challengeFoundGroup.visibility = View.VISIBLE
            // The "found" group stays visible for 500 ms before the challenge opens.
            delay(500L)

            openChallenge(params, self, opponent, undoAvailable)
            mainActivity.firebaseAnalytics.logEvent("challenge_start", Bundle())
            gcHelper.consumeEntry()

            // For 3 seconds after launch the flag stays set, so taps only refresh the screen. Then
            // the start screen returns and the flag is released.
            delay(3000L)
            challengeFindingLayout.visibility = View.GONE
            challengeStartLayout.visibility = View.VISIBLE
            mainActivity.onChallengeSearchEnded()
            challengeStartInProgress.set(false)
        }
    }

    /**
     * Restores the start screen and resets the user's game_started value when a user reference
     * exists. Then it shows a one-button dialog, releases the flag and cancels every child of
     * coroutineScope, not only the search.
     */
    private fun onOpponentNotFound() {
        challengeFindingLayout.visibility = View.GONE
        challengeStartLayout.visibility = View.VISIBLE
        mainActivity.onChallengeSearchEnded()
        GameDatabase.userRef?.child("challenge")?.child("game_started")?.setValue(false)
        val dialog = StyledDialogFragment.create(
            StyledDialogFragment.DialogType.ONE_BUTTON,
            with(ViewUtils) { getStringOrEmpty(R.string.connection_lost_title) },
            with(ViewUtils) { getStringOrEmpty(R.string.disconnected_text) },
            with(ViewUtils) { getStringOrEmpty(R.string.dialog_ok) },
            cancelable = true
        )
        with(ViewUtils) { dialog.addFragment(mainActivity.supportFragmentManager) }
        challengeStartInProgress.set(false)
        coroutineScope.coroutineContext.cancelChildren()
    }

    private fun openChallenge(
        params: RandomOpponentParams,
        selfName: String,
        opponentName: String,
        undoAvailable: Boolean
    ) {
        // Extras carry the opponent parameters, both names, gcHelper's entry count and the undo
        // choice; the result goes to ChallengeResultListener.
        val intent = Intent(activity, ChallengeActivity::class.java)
        intent.putExtra("params", params)
        intent.putExtra("selfName", selfName)
        intent.putExtra("opponentName", opponentName)
        intent.putExtra("entryCount", gcHelper.entryCount())
        intent.putExtra("undoAvailable", undoAvailable)
        challengeLauncher.launch(intent)
    }

    /**
     * Runs in lifecycleScope, not coroutineScope. It hides the entry WebView at once and reloads
     * it only after rewardedCooldown completes, so the page is not refreshed before the cooldown
     * ends.
     */
    fun closeFlopResultWebView(): Job = lifecycleScope.launch {
        entryRvWebView.visibility = View.INVISIBLE
        gcHelper.rewardedCooldown.await()
        entryRvWebView.reload()
    }

    /**
     * Called from page script on a non-main thread. Methods that touch views send their work
     * through safelyRunOnMainThread; the rest change atomics and stored values directly from that
     * thread.
     */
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

            if (LocalDatabase.getRewardLevelsState() == 2) {
                entryFragment.gcHelper.rewardedCooldown.readyTime = System.currentTimeMillis()
            }
        }

        @JavascriptInterface
        fun rewardedSlotGranted() {
            entryFragment.unlockNewGameCountDownTimer.cancel()
            entryFragment.unlockSecondsLeft = 0L
            LocalDatabase.setUnlockNextGameTimeLeft(0L)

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

    /**
     * Refreshes progress with hpDeltaOnly false, so updateRefillUi leaves the indicator alone and
     * the fade below can start from the hearts still shown.
     */
    fun onReturnFromGame(mainActivity: MainActivity, overrideAnimation: Boolean) {
        mainActivity.hideOverlay()
        mainActivity.entryIndicator.freeze = false
        refreshChallengeProgress(hpDeltaOnly = false)

        if (!overrideAnimation) {
            val hp = gcHelper.getHp()
            // Shown HP is clamped to the three icons. A drop from 3 to 1 fades icons 1 and 2 over
            // 1200 ms; the listener then sets the real HP.
            val shownHp = hp.coerceIn(0, 3)
            val currentHp = hpIndicator.getHp()
            if (shownHp < currentHp) {
                val lostHearts = hpIndicator.hpIcons.subList(shownHp, currentHp)
                val anim = ValueAnimator.ofFloat(0f, 1f)
                anim.duration = 1200L
                anim.addUpdateListener(ViewFadeListener(lostHearts))
                anim.addListener(HpIndicatorUpdateListener(hpIndicator, shownHp, hp))
                anim.start()
            } else {
                hpIndicator.setHp(hp)
            }

            // The hint shows fully, waits 3.5 s, fades over 0.5 s and then runs HpHintHideTask.
            hpLostHint.visibility = View.VISIBLE
            hpLostHint.alpha = 1f
            val hintAnimator = hpLostHint.animate()
            hintAnimator.withEndAction(HpHintHideTask(this))
            hintAnimator.startDelay = 3500L
            hintAnimator.duration = 500L
            hintAnimator.alpha(0f)
            hintAnimator.start()
        }

        mainActivity.entryIndicator.gems = gcHelper.getGems()
    }

    /**
     * Button id 1 plays a refill-HP rewarded ad and passes RefillAfterAdAction as the callback;
     * other buttons only close the dialog.
     */
    fun showRefillHpDialog() {
        val type = StyledDialogFragment.DialogType.TWO_BUTTON
        val titleText = getString(R.string.refill_hp_title)
        val bodyText =
            getString(R.string.refill_hp_body_rv)

        val firstButtonText = getString(R.string.dialog_cancel)
        val secondButtonText = getString(R.string.dialog_ok)

        val dialog = StyledDialogFragment.create(
            type, titleText, bodyText, firstButtonText, secondButtonText, cancelable = true
        ) { buttonId ->
            if (buttonId == 1) {
                mainActivity.displayRewardedAdWithCallback(RewardedVideoPlacement.REFILL_HP, RefillAfterAdAction(this@EntryFragment))
            }
        }
        parentFragmentManager.beginTransaction().add(dialog, null).commit()
    }

    /**
     * An explicit undo choice for startChallenge; passing none makes the start ask through the
     * unlimited-undo dialog.
     */
    data class ChallengeAction(
        val undoAvailable: Boolean
    )

    /**
     * Only the constant is read here, by rewardedSlotClosed; value is not read in this code.
     */
    enum class ChallengeMode(val value: Int) {
        NORMAL(0),
        CHALLENGE(1)
    }

    /**
     * forceDailyRefresh lets gcHelper advance the challenge day. hpDeltaOnly is passed as
     * updateRefillUi's force, so true rewrites the HP indicator.
     */
    @JvmOverloads
    fun refreshChallengeProgress(
        forceDailyRefresh: Boolean = true,
        hpDeltaOnly: Boolean = true
    ) {
        val challengeState = gcHelper.getChallengeState()
        winsProgress.progress = challengeState.wins

        // scroll the progress so that the current win is centered
        val index = challengeState.wins.coerceIn(1, 15) - 1
        if (winsProgress.currentIndex.getAndSet(index) != index) {
            // Centers the item. For example, x 500, item width 100 and view width 300 give 500 +
            // (100 - 300) / 2 = 400, which is then clamped to the range 0 to content width minus
            // view width.
            var scrollX = winsProgress.items[index].x +
                    (winsProgress.items[index].width - winsProgress.width) / 2
            val maxScrollX = (winsProgress.streakLayout.width - winsProgress.width).toFloat()
            if (scrollX > maxScrollX) {
                scrollX = maxScrollX
            }
            val targetScrollX = if (scrollX < 0f) 0f else scrollX
            val animator = ObjectAnimator.ofInt(winsProgress.scrollView, "scrollX", targetScrollX.toInt())
            animator.duration = 700L
            animator.interpolator = DecelerateInterpolator()
            // The listener gets the progress view when the 700 ms scroll animation is set up.
            animator.addListener(ProgressResetListener(winsProgress))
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
        /**
         * A fixed offset with no daylight saving, used for the refill midnight.
         */
        val gmtPlus9TimeZone: TimeZone = TimeZone.getTimeZone("GMT+9")
    }
}
