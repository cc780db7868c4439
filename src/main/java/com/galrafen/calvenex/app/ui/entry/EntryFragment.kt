package com.galrafen.calvenex.app.ui.entry

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.galrafen.calvenex.app.challenge.RandomOpponentParams
import com.galrafen.calvenex.app.ui.activities.ChallengeActivity
import com.galrafen.calvenex.app.ui.activities.MainActivity
import app.ui.ViewUtils
import app.firebase.game.GameDatabase
import app.gc.GcHelper
import app.ui.components.StyledDialogFragment
import free.solitaire.card.games.jp.R
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class EntryFragment : Fragment() {
    private val viewModel: EntryViewModel by viewModels()

    private lateinit var findingText2: TextView
    private lateinit var findingLayout: ViewGroup
    private lateinit var startLayout: ViewGroup
    private lateinit var findingGroup: Group
    private lateinit var foundGroup: Group
    private lateinit var mainActivity: MainActivity
    private lateinit var gcHelper: GcHelper

    private val challengeStartInProgress = AtomicBoolean(false)
    private val coroutineScope = MainScope()

    private var selfName: String? = null
    private var opponentName: String? = null

    /**
     * Registered at construction, as the result API requires; on return the screen is rebuilt from
     * the flag.
     */
    private val challengeLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { updateState() }

    class StartOptions(val undoAvailable: Boolean?)

    private suspend fun isUndoAvailable(): Boolean = viewModel.isUndoAvailable()

    /** Shows the search screen while a challenge start is running, the start screen otherwise. */
    private fun updateState(animate: Boolean = false, force: Boolean = false) {
        val searching = challengeStartInProgress.get()
        findingLayout.visibility = if (searching) View.VISIBLE else View.GONE
        startLayout.visibility = if (searching) View.GONE else View.VISIBLE
    }

    private fun startChallenge(options: StartOptions?) {
        // Only the caller that flips the flag from false to true runs a search; a repeated tap
        // while one is running just refreshes the screen.
        if (!challengeStartInProgress.compareAndSet(false, true)) {
            coroutineScope.launch {
                withContext(Dispatchers.Main) { updateState() }
            }
            return
        }
        val stats = gcHelper.currentStats()
        coroutineScope.launch {
            // An explicit option wins; null falls back to the view model.
            val undoAvailable = options?.undoAvailable ?: isUndoAvailable()

            // Higher-level players sometimes see the alternative waiting text
            val waitText = if (stats.level >= 5 && Random.nextBoolean()) {
                R.string.challenge_wait_text_3
            } else {
                R.string.challenge_wait_text_2
            }
            // Fragment.resources throws when the fragment is not attached.
            findingText2.text = if (isAdded) resources.getString(waitText) else ""
            findingLayout.visibility = View.VISIBLE
            startLayout.visibility = View.GONE
            findingGroup.visibility = View.VISIBLE
            foundGroup.visibility = View.GONE
            mainActivity.onChallengeSearchStarted()
            mainActivity.firebaseAnalytics.logEvent("challenge_start_click", Bundle())

            val difficulty = gcHelper.settings.getInt("challenge_difficulty", 5)
            val currentStats = gcHelper.currentStats()
            // Gives up after 8 s; a timeout and a null result both count as no opponent found.
            val match = withTimeoutOrNull(8000L) { gcHelper.findOpponent(currentStats, difficulty) }
            if (match == null) {
                onOpponentNotFound()
                return@launch
            }
            val (params, self, opponent) = match
            selfName = self
            opponentName = opponent

            // Simulated search time grows with the player's level
            val level = gcHelper.currentStats().level
            // Fake search delay in ms, upper bound exclusive: at level 10 it is 1500 to 2799.
            delay(Random.nextLong(level * 70 + 800L, level * 120 + 1600L))
            findingGroup.visibility = View.INVISIBLE
            foundGroup.visibility = View.VISIBLE
            delay(500L)

            openChallenge(params, self, opponent, undoAvailable)
            mainActivity.firebaseAnalytics.logEvent("challenge_start", Bundle())
            gcHelper.consumeEntry()

            // Keeps the search screen up for 3 s after the challenge opens, and clears the flag
            // last, so taps in that window start nothing.
            delay(3000L)
            findingLayout.visibility = View.GONE
            startLayout.visibility = View.VISIBLE
            mainActivity.onChallengeSearchEnded()
            challengeStartInProgress.set(false)
        }
    }

    private fun onOpponentNotFound() {
        findingLayout.visibility = View.GONE
        startLayout.visibility = View.VISIBLE
        mainActivity.onChallengeSearchEnded()
        // Skipped when there is no user reference.
        GameDatabase.userRef?.child("challenge")?.child("game_started")?.setValue(false)
        val dialog = StyledDialogFragment.newInstance(
            StyledDialogFragment.Style.ONE_BUTTON,
            ViewUtils.getString(this, R.string.connection_lost_title),
            ViewUtils.getString(this, R.string.disconnected_text),
            ViewUtils.getString(this, R.string.dialog_ok),
            cancelable = true
        )
        ViewUtils.showDialog(dialog, mainActivity.supportFragmentManager)
        challengeStartInProgress.set(false)
        // Cancels every coroutine in this scope, including the search that called this; the flag
        // is cleared first so a later tap can start again.
        coroutineScope.coroutineContext.cancelChildren()
    }

    private fun openChallenge(
        params: RandomOpponentParams,
        selfName: String,
        opponentName: String,
        undoAvailable: Boolean
    ) {
        val intent = Intent(activity, ChallengeActivity::class.java)
        intent.putExtra("params", params)
        intent.putExtra("selfName", selfName)
        intent.putExtra("opponentName", opponentName)
        // Read before consumeEntry runs, so the activity gets the count from before this entry is
        // used.
        intent.putExtra("entryCount", gcHelper.entryCount())
        intent.putExtra("undoAvailable", undoAvailable)
        challengeLauncher.launch(intent)
    }
}
