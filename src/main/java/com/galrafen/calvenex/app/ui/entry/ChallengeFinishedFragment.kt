/*
 * Shows the dialog that ends a challenge, with a score table for the player and the opponent, a
 * win or loss layout, and optional reward offers. Callers must set the public fields, such as
 * playerWon, the two results and the counts, before the view is created, because onCreateView
 * reads them only once. ChallengeResult is Parcelable, so a result can travel through a Parcel.
 * The reward offer depends on an entry count scaled by the application's networkRetrier. Clicks go
 * to listener classes that receive this fragment, and dismissListener is told the confirmed flag
 * when the fragment is destroyed.
 */
package com.galrafen.calvenex.app.ui.entry

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment

import app.ui.binding.ChallengeBinding
import app.ui.entry.callbacks.ChallengeCloseClickListener
import app.ui.entry.callbacks.ChallengeContinueClickListener
import app.ui.entry.callbacks.ChallengeResultsClickListener
import app.ui.entry.callbacks.CrownPositionTask
import app.calvenex.coroutines.BaseActivityWithPopups

import com.galrafen.calvenex.app.MainApplication

import free.solitaire.card.games.jp.R

/**
 * Zero is the default for the counts, the parcel marker for a missing time, and the limit at or
 * below which no reward offer is shown.
 */
private const val emptyFlag = 0

class ChallengeFinishedFragment : DialogFragment() {
    @Keep
    data class ChallengeResult(
        val moves: Int,
        val time: Long?,
        val surrender: Boolean
    ) : Parcelable {
        override fun describeContents() = 0

        /**
         * Writes moves, then a presence flag, then the time only when present, then surrender as 0
         * or 1. ResultCreator must read in this same order. Example: ChallengeResult(30, null,
         * true) writes 30, 0, 1.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            this.also { (moves, time, surrender) ->
                out.writeInt(moves)
                if (time == null) out.writeInt(emptyFlag) else {
                    out.writeInt(1)
                    out.writeLong(time)
                }
                out.writeInt(if (surrender) 1 else 0)
            }
        }

        private class ResultCreator : Parcelable.Creator<ChallengeResult> {
            /**
             * Reads the values back in writeToParcel order, and any nonzero flag means a long time
             * follows. The argument order here must not change, because Kotlin evaluates arguments
             * left to right.
             */
            override fun createFromParcel(parcel: Parcel) = ChallengeResult(
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong(),
                parcel.readInt() != 0
            )

            override fun newArray(size: Int) = arrayOfNulls<ChallengeResult>(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ChallengeResult> = ResultCreator()
        }
    }

    /**
     * Shown as it stands in the wins text, and not scaled like entryCount.
     */
    @JvmField
    var winCount = emptyFlag
    /**
     * Raw count passed to scaleReward, whose result decides whether the reward-offer views appear.
     */
    @JvmField
    var entryCount = emptyFlag
    @JvmField
    var dismissListener: ((Boolean) -> Unit)? = null
    @JvmField
    var rewardMultiplier: Int = 2
    /**
     * Set in onCreateView before CrownPositionTask is posted, so the task can read these.
     */
    lateinit var selfRow: TableRow
    lateinit var opponentRow: TableRow
    lateinit var crownIcon: ImageView
    /**
     * Passed to dismissListener in onDestroy, and nothing in this class sets it to true.
     */
    var confirmed = false

    /**
     * If the key is absent, the getInt default of 0 also replaces the initial 2.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read once the fragment has a context; 2 stands until then. A stored value of 0 is used as
        // is.
        rewardMultiplier = context.getSharedPreferences("FenneTia_RemoteConfigs", Context.MODE_PRIVATE).getInt("Rewarded_Challenge_Multiplier", 0)
    }

    @JvmField
    var playerWon = false
    @JvmField
    var selfResult = ChallengeResult(0, null, false)
    @JvmField
    var opponentResult = ChallengeResult(0, null, false)
    @JvmField
    var selfLabel = ""
    @JvmField
    var opponentLabel = ""

    // Formats a duration in milliseconds as m:ss.cc
    private inner class DurationFormatter : (Long?) -> String {
        /**
         * Example: 125340 ms gives 125340 / 60000 = 2, then 5340 / 1000 = 5, then 12534 % 100 =
         * 34, so "2:05.34". A null time with no attached host returns an empty string.
         */
        override fun invoke(time: Long?): String {
            return if (time == null) {
                if (isAdded) getString(R.string.not_available_mark) else ""
            } else {
                String.format("%d:%02d.%02d", time / 60000, (time % 60000) / 1000, (time / 10) % 100)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Blocks dismissal by back press or outside touch, and onStart sets the same thing on the
        // dialog.
        isCancelable = false
        val view = inflater.inflate(
            R.layout.fragment_challenge_finished,
            container,
            false
        )

        // Fails with the resource name of the first missing child view
        fun <T : View> requireBoundView(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Views are passed by position, so their order must match ChallengeBinding's constructor.
        // The root cast throws unless the layout's root is a ConstraintLayout.
        val binding = ChallengeBinding(
            view as androidx.constraintlayout.widget.ConstraintLayout,
            requireBoundView<ImageButton>(R.id.buttonChallengeContinueButton),
            requireBoundView<ImageButton>(R.id.buttonChallengeDoubleEntry),
            requireBoundView<ImageButton>(R.id.buttonFinishedReset),
            requireBoundView<ImageView>(R.id.challengeFinishedBackground),
            requireBoundView<ImageView>(R.id.crownIcon),
            requireBoundView<ImageView>(R.id.imageChallengeContinueAd),
            requireBoundView<ImageView>(R.id.imageChallengeDoubleRewardAd),
            requireBoundView<ImageView>(R.id.imageWarning),
            requireBoundView<androidx.constraintlayout.widget.Group>(R.id.loseGroup),
            requireBoundView<TextView>(R.id.loseRvText),
            requireBoundView<TableRow>(R.id.opponentRow),
            requireBoundView<TableLayout>(R.id.scoreTable),
            requireBoundView<TableRow>(R.id.selfRow),
            requireBoundView<TextView>(R.id.textChallengeContinue),
            requireBoundView<TextView>(R.id.textChallengeDoubleEntry),
            requireBoundView<TextView>(R.id.textFinishedMessage),
            requireBoundView<TextView>(R.id.textFinishedReset),
            requireBoundView<TextView>(R.id.textFinishedTitle),
            requireBoundView<TextView>(R.id.textMovesLabel),
            requireBoundView<TextView>(R.id.textOpponentLabel),
            requireBoundView<TextView>(R.id.textOpponentMoves),
            requireBoundView<TextView>(R.id.textOpponentTime),
            requireBoundView<TextView>(R.id.textSelfLabel),
            requireBoundView<TextView>(R.id.textSelfMoves),
            requireBoundView<TextView>(R.id.textSelfTime),
            requireBoundView<TextView>(R.id.textTimeLabel),
            requireBoundView<Guideline>(R.id.winCenterGuideline),
            requireBoundView<TextView>(R.id.winCountText),
            requireBoundView<TextView>(R.id.winEntriesText),
            requireBoundView<ImageView>(R.id.winGemIcon),
            requireBoundView<androidx.constraintlayout.widget.Group>(R.id.winGroup)
        )

        val formatTime = DurationFormatter()
        // The host activity must be a BaseActivityWithPopups, or this cast throws.
        val activity = requireActivity() as BaseActivityWithPopups
        val networkRetrier = (activity.application as MainApplication).networkRetrier
        // These three views make up the reward offer and are always shown or hidden together.
        val interstitialViews = listOf(binding.buttonChallengeDoubleEntry, binding.imageChallengeDoubleRewardAd, binding.textChallengeDoubleEntry)

        binding.textFinishedTitle.text = if (isAdded) getString(if (playerWon) R.string.win_title else R.string.loss_title) else ""
        // A surrender takes priority over speed, and the player's own surrender is checked first,
        // so if both surrendered, self_surrender is shown.
        binding.textFinishedMessage.text = if (isAdded) getString(
            if (selfResult.surrender) R.string.self_surrender else if (opponentResult.surrender) R.string.opponent_surrender else {
                if (playerWon) R.string.self_faster else R.string.opponent_faster
            }
        ) else ""
        binding.textSelfLabel.text = selfLabel
        binding.textOpponentLabel.text = opponentLabel
        binding.textSelfMoves.text = selfResult.moves.toString()
        binding.textSelfTime.text = formatTime(selfResult.time)
        binding.textOpponentMoves.text = opponentResult.moves.toString()
        binding.textOpponentTime.text = formatTime(opponentResult.time)
        binding.buttonFinishedReset.setOnClickListener(ChallengeCloseClickListener(this))

        // After these two lines exactly one group is visible, though the lose group may still be
        // hidden further down.
        binding.winGroup.isGone = !playerWon
        binding.loseGroup.isVisible = !playerWon
        binding.winCountText.text = if (isAdded) getString(R.string.wins_mark, winCount) else ""

        // This local shadows the winCount field for the rest of the method. Later lines use the
        // scaled entry count, while the wins text above used the field.
        val winCount = binding.root.context.applicationContext.let {
            (it as MainApplication).networkRetrier
        }.scaleReward(entryCount, false)

        // A scaled count of zero or less hides the offer. Otherwise the listener gets the same
        // scaled count that is shown in winEntriesText.
        if (winCount <= emptyFlag) {
            interstitialViews.forEach { it.isGone = true }
        } else {
            interstitialViews.forEach { it.isVisible = true }
            binding.textChallengeDoubleEntry.text = binding.root.context.getString(R.string.triple_reward).format(rewardMultiplier)
            binding.buttonChallengeDoubleEntry.setOnClickListener(
                ChallengeResultsClickListener(
                    activity,
                    this,
                    networkRetrier,
                    winCount,
                    binding,
                    interstitialViews
                )
            )
        }
        // This runs after loseGroup was made visible for a loss, so when no rewarded ad is ready
        // the group is hidden even after a loss.
        if (activity.isRewardedReady()) {
            binding.textChallengeContinue.text = getString(R.string.rv_continue_text)
            binding.loseRvText.text = getString(R.string.rv_continue_info)
            binding.buttonChallengeContinueButton.setOnClickListener(ChallengeContinueClickListener(activity, this))
        } else {
            binding.loseGroup.isGone = true
        }
        binding.winEntriesText.text = if (isAdded) getString(R.string.entry_earned, winCount) else ""
        // The value is clamped to 0..1, so a stored 1.5 counts as 1 and shows no warning, while
        // 0.5 after a win shows it. The warning is never hidden here, so in every other case its
        // layout visibility stands.
        val gemsMultiplier = binding.root.context.getSharedPreferences("GameCenterRelated", Context.MODE_PRIVATE)
            .getFloat("GemsMultiplier", 1F)
            .coerceIn(0F, 1F)
        // A reduced gems multiplier is flagged after a win
        if (gemsMultiplier < 1F && playerWon)
            binding.imageWarning.isVisible = true

        selfRow = binding.selfRow
        opponentRow = binding.opponentRow
        crownIcon = binding.crownIcon

        val backgroundResource = if (playerWon) R.drawable.background_win else R.drawable.background_lose
        val backgroundTextResource = if (playerWon) R.drawable.background_win_text else R.drawable.background_lose_text
        // The title's visibility comes only from the layout. When the title is gone, the text
        // drawable is layered over the background; otherwise the plain background is set as the
        // image.
        if (binding.textFinishedTitle.visibility == View.GONE){
            binding.challengeFinishedBackground.setBackgroundResource(backgroundResource)
            binding.challengeFinishedBackground.setImageResource(backgroundTextResource)
        } else
            binding.challengeFinishedBackground.setImageResource(backgroundResource)

        // Posting runs the crown placement later on the main thread, after the lateinit fields
        // above are assigned.
        binding.root.post(CrownPositionTask(this))
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called on every destruction of the fragment, with confirmed as it stands at that moment.
        dismissListener?.invoke(confirmed)
    }

    override fun onStart() {
        super.onStart()
        // Repeats the non-cancelable setting on the dialog and removes the dim and the window
        // background, so only the layout's own drawables show.
        dialog?.let { current ->
            current.setCancelable(false)
            current.window?.also { window ->
                window.setDimAmount(0F)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }
}
