/*
 * Runs the first guide page. A prepared game is decoded into the game widget, and a mask with
 * holes plus a press icon point at the piles the player should use. Each completed move advances a
 * step counter, so the player's own moves drive steps 0 to 3, while the before-move listener
 * answers true only for tableau moves. The last step clears the mask and, after a short delay on
 * the main dispatcher, asks GuideActivity to show its next page.
 */
package app.ui.guide

import android.graphics.PointF
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import c.k.a.cards.CalvenexGame
import com.galrafen.calvenex.app.ui.activities.GuideActivity
import com.galrafen.calvenex.app.ui.components.HoleMaskView
import com.galrafen.calvenex.ui.CalvenexWidget
import free.solitaire.card.games.jp.R
import free.solitaire.card.games.jp.databinding.GameGuidePage1Binding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GuidePage1Fragment : Fragment() {
    /**
     * Set in onCreateView before any listener can run, and read by step 3 to launch the page
     * switch.
     */
    private lateinit var guideActivity: GuideActivity
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = GameGuidePage1Binding.inflate(inflater, container, false)
        val gameWidget: CalvenexWidget = binding.guideGameArea1
        val maskView: HoleMaskView = binding.guideMask1
        val pressIcon: ImageView = binding.guidePressIcon1
        val pressText = binding.guidePressText
        val infoText = binding.guideText1

        val root: ConstraintLayout = binding.root
        guideActivity = requireActivity() as GuideActivity
        gameWidget.setFieldBackground(R.drawable.background0)

        // Prepared game state shown by this guide page.
        val data = "AAAAAAAAAAB0AP9RZnRlaEhUdWdHQUVGTWlTbHN3VXpxSVL/Nv9hMv9ieC3/a3l7JP9LfVxKF/9ZfERdWBr/altMQ1ZjAv//AA=="
        // The decoded bytes are parsed as data of CalvenexGame.formatVersion.
        val binary = Base64.decode(data, Base64.DEFAULT)
        val game = CalvenexGame(CalvenexGame.formatVersion, binary)
        gameWidget.loadGame(game)

        maskView.backColor = 0x60000000

        // Starts at -1 so that the ready listener's doStep(0) and each later step + 1 line up. The
        // lambda writes the step it has just run back here.
        var step = -1
        // Shows the hints of the given guide step.
        val doStep: (Int) -> Unit = {
            val padding = context?.let { (it.resources.displayMetrics.density * 4).toInt() }?.toFloat() ?: 4f
            when (it) {
                0 -> {
                    // getString needs an attached fragment, so a detached one shows empty text
                    // instead of throwing.
                    infoText.text = if (isAdded) getString(R.string.guide_move_rule_1) else ""
                    val descPosition = gameWidget.getPileRect(0, 6)
                    if (descPosition != null) {
                        infoText.translationY = descPosition.bottom
                    }
                    val deckRect = gameWidget.getPileRect(0, 0)
                    val aceRect = gameWidget.getPileRangeRect(4, 0, 5)
                    // If either rect is null, the holes and icon keep their previous state, yet
                    // step still advances at the end of the lambda.
                    if (deckRect != null && aceRect != null) {
                        // A negative inset grows each rect by padding on every side, so the holes
                        // frame the piles rather than clipping them.
                        deckRect.inset(-padding, -padding)
                        aceRect.inset(-padding, -padding)
                        maskView.holes = listOf(
                            deckRect,
                            aceRect
                        )
                        val pos = PointF(deckRect.centerX(), deckRect.bottom + padding)
                        pressIcon.translationX = pos.x
                        pressIcon.translationY = pos.y
                        pressText.translationX = pos.x
                        pressText.translationY = pos.y
                    }
                }
                1 -> {
                    infoText.text = if (isAdded) getString(R.string.guide_move_rule_2) else ""
                    val deckRect = gameWidget.getPileRect(0, 0)
                    val emptyRect = gameWidget.getPileRect(2, 2)
                    if (deckRect != null && emptyRect != null) {
                        deckRect.inset(-padding, -padding)
                        emptyRect.inset(-padding, -padding)
                        maskView.holes = listOf(
                            deckRect,
                            emptyRect
                        )
                        val pos = PointF(emptyRect.centerX(), emptyRect.bottom + padding)
                        pressIcon.translationX = pos.x
                        pressIcon.translationY = pos.y
                        pressText.translationX = pos.x
                        pressText.translationY = pos.y
                    }
                }
                2 -> {
                    infoText.visibility = View.GONE
                    pressText.visibility = View.GONE
                    val multiCardRect = gameWidget.getPileRangeRect(2, 1, 3)
                    val sourceRect = gameWidget.getPileRangeRect(4, 4, 5)
                    if (multiCardRect != null && sourceRect != null) {
                        multiCardRect.inset(-padding, -padding)
                        sourceRect.inset(-padding, -padding)
                        maskView.holes = listOf(
                            multiCardRect,
                            sourceRect
                        )
                        // Places the icon to the right of the source rect, shifted by half its own
                        // width. Rotating it by -90 degrees turns it counterclockwise.
                        val pos = PointF(sourceRect.right + padding + pressIcon.width / 2, sourceRect.top)
                        pressIcon.translationX = pos.x
                        pressIcon.translationY = pos.y
                        pressIcon.rotation = -90f
                    }
                }
                3 -> {
                    maskView.holes = emptyList()
                    pressIcon.visibility = View.GONE
                    // Launches in the activity's scope rather than in one owned by this fragment,
                    // then waits 400 ms before switching pages.
                    guideActivity.scope.launch(Dispatchers.Main) {
                        delay(400L)
                        guideActivity.showPage(1)
                    }
                }
            }
            step = it
        }

        // Step 0 runs only once the widget reports it is ready, right after all cards are shown.
        gameWidget.setOnReadyListener {
            gameWidget.showAllCards()
            doStep(0)
        }
        gameWidget.setBeforeMoveListener { _, move, _ ->
            move.type == CalvenexGame.Move.MoveType.FROM_TABLEAU
        }
        gameWidget.setAfterMoveListener { _, _, _ ->
            doStep(step + 1)
        }

        return root
    }
}
