/*
 * Plays a challenge deal on a CalvenexWidget while a SimulatedOpponent runs against a timer, and
 * reports the outcome through setResult. onCreate reads the extras, applies saved settings and
 * wires listeners. Once the board is ready an init coroutine runs, and startChallengeGame starts
 * the clock and a race between the opponent's finish time and NavView. finishGame ends the
 * challenge only once, guarded by finished, builds both results and closes the screen. Every
 * coroutine lives in coroutineScope, which onDestroy cancels.
 */
package com.galrafen.calvenex.app.ui.activities

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.ads.InterstitialReason
import app.ads.RewardedVideoPlacement
import app.calvenex.coroutines.BaseActivityWithPopups
import app.calvenex.coroutines.ChallengeBackClickListener
import app.calvenex.coroutines.ChallengeFieldSettingsClickListener
import app.calvenex.coroutines.ChallengeInitCoroutine
import app.calvenex.coroutines.ChallengeUndoClickListener
import app.calvenex.coroutines.ChallengeWidgetClickListener
import app.calvenex.coroutines.EarnUndoCoroutine
import app.calvenex.coroutines.FinishGameContinuation
import app.calvenex.coroutines.OnCreateCoroutine
import app.calvenex.coroutines.SurrenderCoroutine
import app.calvenex.ui.BlankType
import app.ui.binding.ActivityChallengeBinding
import app.ui.components.StyledDialogFragment
import app.ui.createUnlimitedUndoDialog
import app.ui.dialog.FieldSettingsListener
import app.ui.dialog.GameSettings
import com.galrafen.calvenex.app.challenge.RandomOpponentParams
import com.galrafen.calvenex.app.challenge.SimulatedOpponent
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment.ChallengeResult
import com.galrafen.calvenex.ui.CalvenexWidget
import com.google.firebase.analytics.FirebaseAnalytics
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref

/**
 * One challenge: the player clears a deal against a simulated opponent, whose moves and time are
 * drawn from the RandomOpponentParams it was started with. The first to clear the deal wins; the
 * player may also surrender, and leaving the screen while the challenge runs is a disconnect.
 * Started for result with the extras params, selfName, opponentName, entryCount and
 * undoAvailable; it answers with disconnected, undoAvailable, selfWin, selfResult and
 * opponentResult.
 */
class ChallengeActivity : BaseActivityWithPopups(), GameSettings, FieldSettingsListener {

    companion object {
        const val initialCount = 0
    }

    /**
     * MainScope runs on the main thread with a SupervisorJob, so one failed child does not cancel
     * its siblings. The name labels these coroutines when debugging.
     */
    @JvmField val coroutineScope: CoroutineScope = MainScope() + CoroutineName("ChallengeActivity")
    override val activityScope: CoroutineScope get() = coroutineScope

    lateinit var binding: ActivityChallengeBinding
    lateinit var gameArea: CalvenexWidget

    /** Set once the board is dealt and the clocks run. */
    @JvmField var gameReady = false

    /** Receives true when the player's side ends the game, which stops the opponent. */
    val NavView = Channel<Boolean>(Channel.CONFLATED)

    /**
     * Read by earnUndo after EarnUndoCoroutine returns; when true, undo becomes available for the
     * rest of the challenge.
     */
    var undoEarned = false
    /**
     * Starts from the undoAvailable extra and is returned in the result extra of the same name.
     */
    var undoAvailable = false
        private set

    private lateinit var params: RandomOpponentParams
    /**
     * Null until startChallengeGame draws it. If it is still null, finishGame reports an opponent
     * with 0 moves and no time.
     */
    private var opponent: SimulatedOpponent? = null
    /**
     * Uses elapsedRealtime, so changes to the wall clock do not alter the measured time. A value
     * of 0 means not started.
     */
    private var startTime = 0L
    /**
     * Set before SurrenderCoroutine runs, so finishGame counts neither side as having finished the
     * deal.
     */
    private var surrendered = false
    /**
     * Set by the first finishGame call. Later calls, the surrender dialog and the stop observer
     * all check it.
     */
    private var finished = false
    // While an ad shows in its own activity, this one stops without the player having left.
    private var adShowing = false
    /**
     * A mutable box shared with ChallengeUndoClickListener, which can change its value while this
     * activity keeps the same object.
     */
    private val undoClicked = Ref.BooleanRef()

    /**
     * The shown count adds the game's score to its move count, e.g. 40 moves and a score of 2 show
     * 42.
     */
    private val moves get() = gameArea.game.let { it.getMoveCount() + it.score }

    private val elapsed get() = if (startTime == 0L) 0L else SystemClock.elapsedRealtime() - startTime

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChallengeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        gameArea = binding.challengeGameArea

        params = intent.getParcelableExtra<RandomOpponentParams>("params") ?: RandomOpponentParams.DEFAULT
        undoAvailable = intent.getBooleanExtra("undoAvailable", false)
        binding.challengeSelfName.text = intent.getStringExtra("selfName").orEmpty()
        binding.challengeOpponentName.text = intent.getStringExtra("opponentName").orEmpty()
        binding.challengeEntryCount.text = intent.getIntExtra("entryCount", 0).toString()

        gameArea.soundOn = isSoundEnabled
        gameArea.mirrorLayout = isHintEnabled
        // coerceIn clamps a stored index into the array, e.g. a stored 9 with five card backs uses
        // index 4.
        gameArea.setBlankDrawable(BlankType.BACK, GameActivity.cardBacks[statsCount.coerceIn(GameActivity.cardBacks.indices)])
        gameArea.setFieldBackground(GameActivity.backgrounds[level.coerceIn(GameActivity.backgrounds.indices)])
        gameArea.setOnReadyListener { coroutineScope.launch(block = ChallengeInitCoroutine(this, null)) }
        gameArea.setAfterMoveListener { _, _, _ -> showMoves() }
        gameArea.setAfterUndoListener { _, _ -> showMoves() }
        gameArea.setGameOverListener {
            coroutineScope.launch {
                // Sending true first ends the opponent's race in startChallengeGame before the
                // finish runs. The channel is conflated, so this send never suspends.
                NavView.send(true)
                FinishGameContinuation(this@ChallengeActivity)()
            }
        }

        binding.challengeBackButton.setOnClickListener(ChallengeBackClickListener(this))
        binding.challengeAutocompleteButton.setOnClickListener(ChallengeWidgetClickListener(this))
        binding.challengeFieldSettingsButton.setOnClickListener(ChallengeFieldSettingsClickListener(this))
        bindUndoButton()
        showMoves()

        // Leaving the screen (home, another app) while the challenge runs ends it as a disconnect.
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_STOP && !finished && !adShowing && !isChangingConfigurations) {
                // adShowing stops an ad's own activity from counting as leaving, and
                // isChangingConfigurations does the same for a rotation.
                coroutineScope.launch { OnCreateCoroutine(this@ChallengeActivity)() }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the opponent timer, the ticker and any pending finish or ad wait together with the
        // activity.
        coroutineScope.cancel()
    }

    override fun onBackPressed() = leaveChallenge()

    /** Starts the clocks and the opponent; does nothing once started or after the end. */
    fun startChallengeGame() {
        // Stops a second ready signal from drawing a second opponent, and stops a start after the
        // challenge has ended.
        if (gameReady || finished) return
        gameReady = true
        // The deal's hint solution length is the x at which the opponent curves are evaluated.
        val drawn = SimulatedOpponent.draw(params, gameArea.game.movesByHint)
        opponent = drawn
        startTime = SystemClock.elapsedRealtime()
        // The chronometer's base is the same elapsedRealtime value as startTime, so the shown
        // clock and elapsed agree.
        binding.challengeTimer.base = startTime
        binding.challengeTimer.start()
        coroutineScope.launch {
            // Races the opponent's finish time against NavView. The block returns true when the
            // player's side ends first and null on timeout. For example, with an opponent time of
            // 90000 ms the result is null after 90 s unless NavView received a value first.
            val endedBySelf = withTimeoutOrNull(drawn.timeMillis) {
                // The ticker is a child of the timeout block, so a timeout cancels it too.
                val ticker = launch {
                    while (true) {
                        showOpponentMoves(drawn.movesAt(elapsed))
                        delay(1000L)
                    }
                }
                // A value sent before this point waits in the conflated channel, so an early end
                // still stops the race at once.
                NavView.receive().also { ticker.cancel() }
            }
            // The opponent cleared the deal first.
            if (endedBySelf == null) FinishGameContinuation(this@ChallengeActivity)()
        }
    }

    fun onButtonClicked() {}

    /** Asks whether to give the challenge up; yes surrenders. */
    fun leaveChallenge() {
        if (finished) return
        StyledDialogFragment.create(
            StyledDialogFragment.DialogType.TWO_BUTTON,
            getString(R.string.challenge_surrender_title),
            getString(R.string.challenge_surrender_text),
            getString(R.string.challenge_surrender_yes),
            getString(R.string.challenge_surrender_no),
            cancelable = true
        ) { result ->
            if (result == 0 && !finished) {
                // Set before the coroutine starts so finishGame sees the surrender. The finished
                // check above covers an end that came while the dialog was open.
                surrendered = true
                coroutineScope.launch { SurrenderCoroutine(this@ChallengeActivity)() }
            }
        }.show(supportFragmentManager, "challengeSurrender")
    }

    /** Offers unlimited undo for a rewarded video; true when the video paid out. */
    suspend fun earnUndoFunctionality(): Boolean {
        // Returns false without asking when no rewarded video is loaded, or when the dialog's
        // answer is anything other than positive.
        if (!isRewardedReady()) return false
        if (createUnlimitedUndoDialog().showAndAwait() != "positive") return false
        // Keeps the ad's activity stop from being read as leaving. The finally clears the flag
        // even if the coroutine is cancelled or the ad throws.
        adShowing = true
        try {
            return displayRewardedAd(RewardedVideoPlacement.UNLIMITED_UNDO).rewarded
        } finally {
            adShowing = false
        }
    }

    /**
     * Ends the challenge once and answers the entry screen. quitApp: the player left, which is a
     * disconnect. showRewardAd: an interstitial is shown before the answer (the player gave up and
     * stays in the app). Otherwise the board decides: cleared is a win, else the opponent was first.
     */
    suspend fun finishGame(quitApp: Boolean, showRewardAd: Boolean) {
        // The first caller wins; a later end, such as a timeout racing a cleared board, returns
        // here.
        if (finished) return
        finished = true
        binding.challengeTimer.stop()
        gameArea.isEnabled = false
        // Read once, so every result uses the same instant even when an ad delays the answer.
        val time = elapsed
        // A win needs a cleared board and neither quitting nor surrender. The opponent counts as
        // having finished only when the player neither left, surrendered nor won.
        val selfWin = !quitApp && !surrendered && gameArea.game.isWon()
        val opponentFinished = !quitApp && !surrendered && !selfWin
        val drawn = opponent
        val selfResult = ChallengeResult(moves, if (selfWin) time else null, surrendered)
        // Worked case: an opponent drawn with 100 moves in 50000 ms, with the player stopping at
        // 20000 ms, is reported with 40 moves and no time. Had the opponent finished, it would
        // show 100 moves and 50000 ms.
        val opponentResult = when {
            drawn == null -> ChallengeResult(0, null, false)
            opponentFinished -> ChallengeResult(drawn.moves, drawn.timeMillis, false)
            else -> ChallengeResult(drawn.movesAt(time), null, false)
        }
        if (showRewardAd) {
            adShowing = true
            // Suspends until the interstitial's callback resumes it, while adShowing is set.
            suspendCoroutine<Unit> { cont ->
                displayInterstitialAd(InterstitialReason.AFTER_CHALLENGE) { cont.resume(Unit) }
            }
            adShowing = false
        }
        // disconnected is true only for quitApp, and undoAvailable is returned so the caller
        // learns of an earned undo.
        setResult(
            RESULT_OK,
            Intent()
                .putExtra("disconnected", quitApp)
                .putExtra("undoAvailable", undoAvailable)
                .putExtra("selfWin", selfWin)
                .putExtra("selfResult", selfResult)
                .putExtra("opponentResult", opponentResult)
        )
        finish()
    }

    private fun bindUndoButton() {
        binding.challengeUndoAdIcon.isVisible = !undoAvailable
        // The listener is fixed at bind time, so earnUndo rebinds after a successful video to swap
        // the video offer for the plain undo.
        binding.challengeUndoButton.setOnClickListener(
            if (undoAvailable) ChallengeUndoClickListener(this, undoClicked)
            else View.OnClickListener { earnUndo() }
        )
    }

    private fun earnUndo() = coroutineScope.launch {
        onButtonClicked()
        EarnUndoCoroutine(this@ChallengeActivity)()
        if (undoEarned) {
            undoAvailable = true
            bindUndoButton()
        }
    }

    private fun showMoves() {
        // Called on create and after every move and undo, so the label always shows the current
        // sum.
        binding.challengeSelfMoves.text = getString(R.string.challenge_moves_count, moves)
    }

    private fun showOpponentMoves(count: Int) {
        binding.challengeOpponentMoves.text = getString(R.string.challenge_moves_count, count)
    }

    // --- GameSettings and FieldSettingsListener: the game screen's settings, on this board ------

    override var isSoundEnabled: Boolean
        get() = LocalDatabase.prefs.getBoolean("soundEnabled", true)
        set(value) {
            // apply writes to disk asynchronously, while the board's sound changes at once.
            LocalDatabase.prefs.edit().putBoolean("soundEnabled", value).apply()
            gameArea.soundOn = value
        }

    /** The field background's index. */
    override var level: Int
        get() = LocalDatabase.prefs.getInt("background", 1)
        set(value) {
            LocalDatabase.prefs.edit().putInt("background", value).apply()
            gameArea.setFieldBackground(GameActivity.backgrounds[value])
        }

    /** The card back's index. */
    override var statsCount: Int
        get() = LocalDatabase.prefs.getInt("cardBack", 0)
        set(value) {
            LocalDatabase.prefs.edit().putInt("cardBack", value).apply()
            gameArea.setBlankDrawable(BlankType.BACK, GameActivity.cardBacks[value])
        }

    /** The mirrored layout. */
    override var isHintEnabled: Boolean
        get() = LocalDatabase.mirrorMode
        set(value) {
            // The getter reads LocalDatabase.mirrorMode, while this writes the mirrorMode
            // preference and sets the board directly.
            LocalDatabase.prefs.edit().putBoolean("mirrorMode", value).apply()
            gameArea.mirrorLayout = value
        }

    override val analytics: FirebaseAnalytics get() = firebaseAnalytics

    /**
     * Each callback goes through the matching property, so the choice is saved and shown on the
     * board at once: the card back through statsCount, the background through level.
     */
    override fun onCardSelected(index: Int) { statsCount = index }

    override fun onBackgroundSelected(index: Int) { level = index }

    override fun onOptionChanged(checked: Boolean) { isHintEnabled = checked }

    override fun onToggleChanged(checked: Boolean) { isSoundEnabled = checked }
}
