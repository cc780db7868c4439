/*
 * Shows the end-of-game summary as a non-cancelable dialog with no dimming and a transparent
 * window: moves, formatted time, record badges, earned entries and an optional reward-multiplier
 * offer. Callers set the public fields before the dialog is created, because onCreateDialog reads
 * each of them once to build the views. Two preference files add to the display: a remote
 * multiplier fills the offer text, and a stored gem multiplier below 1 shows a warning. The offer
 * button passes its views to EntryClickListener, and destroying the fragment runs
 * onDismissCallback.
 */
package app.ui.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import app.ui.ViewUtils
import app.ui.ViewUtils.getFormattedStringOrEmpty
import app.ui.ViewUtils.getStringOrEmpty
import app.calvenex.coroutines.BaseActivityWithPopups
import com.galrafen.calvenex.app.MainApplication
import free.solitaire.card.games.jp.R
import free.solitaire.card.games.jp.databinding.FragmentGameFinishedBinding

class GameFinishedDialog : DialogFragment() {

    var newMovesRecord: Boolean = false
    var newTimeRecord: Boolean = false

    var moves = 0

    var elapsedTime: Long = 0

    /**
     * Starts at INITIAL_STATE (0), which makes the dialog show the no-ticket text. A negative
     * value hides the entry line, and a positive one shows the count and allows the offer.
     */
    var earnedEntries: Int = INITIAL_STATE

    /**
     * The offer views are shown only when this is true and earnedEntries is above 0.
     */
    var doubleAvailable = false

    var onDismissCallback: (() -> Unit)? = null

    /**
     * Read on each use, once the fragment has a context. Without a context 10 is used; if the key
     * is missing, 0 is used.
     */
    val rewardMultiplier: Int get() = context?.getSharedPreferences("FenneTia_RemoteConfigs", Context.MODE_PRIVATE)
        ?.getInt("Rewarded_Multiplier", 0) ?: 10

    /**
     * Starts the analytics event that the double-entry button logs.
     */
    @JvmField var eventPrefix: String = "normal_game"

    /**
     * True only for a positive count, so 0 and negative values both give false.
     */
    fun hasEarnedEntries(): Boolean = earnedEntries > 0

    /**
     * Delegates to requireContext, so it throws IllegalStateException when the fragment is not
     * attached.
     */
    fun textContext(): Context = requireContext()

    override fun onDestroy() {
        super.onDestroy()
        // Runs after the superclass teardown, once for each destroyed fragment instance, and does
        // nothing when no callback was set.
        onDismissCallback?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Together with the builder's setCancelable(false), this stops back presses and outside
        // touches from closing the dialog.
        isCancelable = false

        val binding = FragmentGameFinishedBinding.inflate(LayoutInflater.from(context))

        val imageWarning = binding.imageWarning
        val textDoubleEntry = binding.textDoubleEntry
        val buttonDoubleEntry = binding.buttonDoubleEntry
        val imageDoubleRewardAd = binding.imageDoubleRewardAd
        val buttonFinishedReset = binding.buttonFinishedReset
        val textGameFinishedEntry = binding.textGameFinishedEntry
        val imageGameFinishedGem = binding.imageGameFinishedGem
        val textMoves = binding.textMoves
        val textTime = binding.textTime
        val textMovesNewRecord = binding.textMovesNewRecord
        val textTimeNewRecord = binding.textTimeNewRecord

        val root = binding.root

        // Shadows the field with the text that ViewUtils.formatLapTime returns, so the lines below
        // use the formatted value.
        val elapsedTime = ViewUtils.formatLapTime(elapsedTime)

        // The host must be a BaseActivityWithPopups, and any other activity makes this cast throw
        // ClassCastException.
        val activity = requireActivity() as BaseActivityWithPopups
        val helper = (activity.application as MainApplication).networkRetrier

        textMoves.text = moves.toString()
        textTime.text = elapsedTime

        buttonFinishedReset.setOnClickListener(
            CardGameBackClickListener(this)
        )

        textMovesNewRecord.visibility = if (newMovesRecord) {
            View.VISIBLE
        } else {
            View.GONE
        }

        textTimeNewRecord.visibility = if (newTimeRecord) {
            View.VISIBLE
        } else {
            View.GONE
        }

        var strMultiplier = getString(R.string.triple_reward)
        // The multiplier fills the string's format placeholder. For example, a stored value of 3
        // puts 3 into the text, and a missing key puts 0 into it.
        strMultiplier = String.format(strMultiplier, rewardMultiplier)
        textDoubleEntry.text = strMultiplier

        val uiViews = listOf(
            buttonDoubleEntry,
            imageDoubleRewardAd,
            textDoubleEntry
        )

        // A negative count hides the earned-entries line and the gem.
        if (earnedEntries < 0) {
            textGameFinishedEntry.visibility = View.INVISIBLE
            imageGameFinishedGem.visibility = View.INVISIBLE
        } else {
            textGameFinishedEntry.text = getFormattedStringOrEmpty(
                R.string.entry_earned, earnedEntries
            )
        }

        val sharedPrefs: SharedPreferences =
            root.context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE)
        val gemMultiplier =
            sharedPrefs.getFloat("GemsMultiplier", 1f).coerceIn(0f, 1f)

        if (gemMultiplier < 1f) {
            // Display the warning sign.
            imageWarning.visibility = View.VISIBLE
        } else {
            imageWarning.visibility = View.GONE
        }

        // Runs after the branch above, so a count of 0 replaces the formatted count with the
        // no-ticket text and removes the gem (GONE). A negative count leaves their space in place
        // (INVISIBLE).
        if (earnedEntries == 0) {
            imageGameFinishedGem.visibility = View.GONE
            textGameFinishedEntry.text = getStringOrEmpty(
                R.string.text_no_ticket_no_gem
            )
        }

        // The listener receives the same view list and entry text view that this method
        // configures.
        buttonDoubleEntry.setOnClickListener(
            EntryClickListener(
                activity, this, helper, textGameFinishedEntry, uiViews
            )
        )

        // Both conditions must hold. For example, doubleAvailable set to true with 0 entries still
        // hides all three views.
        uiViews.forEach {
            it.visibility = if (doubleAvailable && earnedEntries > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        val builder = AlertDialog.Builder(context)
        builder.setView(root)
        builder.setCancelable(false)
        val dialog = builder.create()
        dialog.window?.setDimAmount(0f) // No dimming
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // Transparent background
        return dialog
    }

    companion object {
        /**
         * Default for earnedEntries; 0 selects the no-ticket text.
         */
        const val INITIAL_STATE: Int = 0
    }
}
