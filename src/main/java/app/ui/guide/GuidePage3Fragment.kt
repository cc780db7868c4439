/*
 * Runs the third guide page, a tutorial on a preset deal with two steps: one move from the
 * tableau, then auto-complete, after which the guide reports completion. A mask with holes and a
 * press icon point at the part to touch. A before-move listener rejects every move except the one
 * the current step expects. The ready, after-move and game-over listeners drive showStep, which
 * updates the text, holes and icon and records the step in prevStep for the move check to read.
 */
package app.ui.guide

import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.galrafen.calvenex.app.ui.activities.GuideActivity
import com.galrafen.calvenex.ui.CalvenexWidget
import c.k.a.cards.CalvenexGame
import free.solitaire.card.games.jp.R
import free.solitaire.card.games.jp.databinding.GameGuidePage3Binding

class GuidePage3Fragment : Fragment() {
    private lateinit var guideActivity: GuideActivity
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val fragment = inflater.inflate(R.layout.game_guide_page_3, container, false)
        val binding = GameGuidePage3Binding.bind(fragment)
        // The cast fails unless the host activity is a GuideActivity, so this page works only
        // inside it.
        guideActivity = requireActivity() as GuideActivity
        binding.guideGameArea3.setFieldBackground(R.drawable.background0)
        // A fixed deal is decoded and loaded, so every run of the guide starts from the same card
        // layout.
        val solveDeal = Base64.decode("AAAAAEM0FgB0ABI6NywT/1FmdGVoSFR1Z/8tPBsKKTgXNhX/DRw7GgkYBxb/HQwr//9LPf8Z/yo5/zSrDDYceAYSBhIFwAYSASoBNQFMBhIGEgVgBhIGEgEqBhIGEgYSBaA0tgFNBhIFQAYSBhIGEgFqAXoBWgFXJJk0mQx5VLkUOQXgBhIFgESaAXoBbwFuAWoUehz4JLcUWBw6FPccbv8A", Base64.DEFAULT)
        binding.guideGameArea3.loadGame(CalvenexGame(CalvenexGame.formatVersion, solveDeal))
        // Tapping the auto-complete button asks the board to finish on its own. The before-move
        // listener accepts that only at step 1.
        binding.guideAutoComplete.setOnClickListener { binding.guideGameArea3.tryAutoComplete() }
        binding.guideMask3.backColor = 0x60000000
        // Stays -1 until the ready listener shows step 0, so before that the before-move listener
        // rejects every move.
        var prevStep = -1
        // Sets the text for steps 0 and 1, then the holes and icon for the step, and records the
        // step last. That order means the move check sees the new step only after the screen has
        // changed.
        val showStep: (Int) -> Unit = { step ->
            // padding around each hole, 4dp (4px without a context)
            val ctx = context
            val gap = (if (ctx == null) 4 else (ctx.resources.displayMetrics.density * 4).toInt()).toFloat()

            val text = when (step) {
                // Reading resources needs an attached fragment, so the text falls back to empty
                // when detached.
                0 -> if (isAdded) resources.getString(R.string.guide_complete_1) else ""
                // Any other step yields null, which leaves the current text unchanged.
                1 -> if (isAdded) resources.getString(R.string.guide_complete_2) else ""
                else -> null
            }
            if (text != null) binding.guideText3.text = text

            // show hole-mask at each step
            when (step) {
                0 -> {
                    // The guide text sits just below the pile rect at (0, 8), when that rect is
                    // known.
                    binding.guideGameArea3.getPileRect(0, 8)?.let { rect ->
                        binding.guideText3.translationY = rect.bottom
                    }
                    val foundations0 = binding.guideGameArea3.getPileRect(3, 0)
                    val foundations1 = binding.guideGameArea3.getPileRect(4, 1)
                    // The holes and icon are set only when both pile rects exist; otherwise the
                    // mask keeps its previous holes.
                    if (foundations0 != null && foundations1 != null) {
                        val holes = listOf(foundations0, foundations1)
                        // A negative inset grows each rect by gap on every side, e.g. at density 2
                        // gap is 8px and a 100x140 rect becomes 116x156.
                        holes.forEach { it.inset(-gap, -gap) }
                        binding.guideMask3.holes = holes
                        // place press icon below the second hole
                        binding.guidePressIcon3.apply {
                            // The inset above grew foundations1 in place, so its bottom already
                            // includes one gap and the icon sits a second gap lower. For example,
                            // at density 2 the icon's top lands 16px under the pile.
                            val pivot = PointF(foundations1.centerX(), foundations1.bottom + gap)
                            translationX = pivot.x
                            translationY = pivot.y
                        }
                    }
                }
                1 -> {
                    binding.guideAutoComplete.apply {
                        isVisible = true
                        // x and y include the button's translation, so the hole covers where the
                        // button is drawn. Like the step 0 holes, this one is grown by gap on each
                        // side.
                        val autoCompleteRect = RectF(x, y, x + width, y + height).also { rect ->
                            rect.inset(-gap, -gap)
                        }
                        binding.guideMask3.holes = listOf(autoCompleteRect)
                        binding.guidePressIcon3.apply {
                            // Here height is the icon's own height, so the flipped icon ends gap
                            // pixels above the hole and points down at the button.
                            val pivot = PointF(autoCompleteRect.centerX(), autoCompleteRect.top - gap - height)
                            translationX = pivot.x
                            translationY = pivot.y
                            rotation = 180F
                        }
                    }
                }
                2 -> {
                    // last step: clear the holes and hide the press icon
                    binding.guideMask3.holes = emptyList()
                    binding.guidePressIcon3.isVisible = false
                    // Hands control back to the activity; this step sets no text.
                    guideActivity.onGuideCompleted()
                }
            }
            prevStep = step
        }

        // getPileRect can return null, so step 0 is shown only once the board reports ready, after
        // showAllCards.
        binding.guideGameArea3.setOnReadyListener {
            binding.guideGameArea3.showAllCards()
            showStep(0)
        }
        // listener for check move is valid or invalid
        binding.guideGameArea3.setBeforeMoveListener { _, move, moveType ->
            val valid = ((prevStep == 0 && move.type == CalvenexGame.Move.MoveType.FROM_TABLEAU && move.from != null && move.from == 4)
                    || (prevStep == 1 && moveType == CalvenexWidget.MoveTrigger.AUTO_COMPLETE))
            valid
        }

        // advance to step 1 after a move at step 0
        binding.guideGameArea3.setAfterMoveListener { _, _, _ ->
            if (prevStep == 0) {
                // Only step 0 advances here. Moves made once prevStep is 1 leave the step alone,
                // and the game-over listener moves on to step 2.
                showStep(prevStep + 1)
            }
        }
        binding.guideGameArea3.setGameOverListener {
            showStep(2)
        }
        return fragment
    }

}
