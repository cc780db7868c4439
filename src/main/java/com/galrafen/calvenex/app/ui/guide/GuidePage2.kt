/*
 * Drives a scripted tutorial page: it loads a fixed saved game into a game widget, then walks the
 * user through a set sequence of moves. A local step counter ties three widget callbacks together.
 * The ready listener starts step 0, the before-move listener accepts only the move the current
 * step expects, and the after-move listener advances the counter. Each new step goes through
 * onStep, which moves the mask holes, press icon and text. Steps 2 and 4 hand positioning to
 * posted runnables, and step 7 asks the host GuideActivity for its next page.
 */
package com.galrafen.calvenex.app.ui.guide

import android.graphics.PointF
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.ui.guide.HoleMaskLayoutRunnable
import app.ui.guide.PressIconPositionRunnable
import com.galrafen.calvenex.app.ui.activities.GuideActivity
import com.galrafen.calvenex.app.ui.components.HoleMaskView
import c.k.a.cards.CalvenexGame
import com.galrafen.calvenex.ui.CalvenexWidget
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GuidePage2 : Fragment() {

    lateinit var guideActivity: GuideActivity

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.game_guide_page_2, container, false)

        // Returns Nothing, so it can sit on the right of each elvis below and turn an absent view
        // into an exception naming the resource.
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))

        val gameAreaWidget = view.findViewById<CalvenexWidget>(R.id.guideGameArea2)
            ?: missingView(R.id.guideGameArea2)
        val maskView = view.findViewById<HoleMaskView>(R.id.guideMask2)
            ?: missingView(R.id.guideMask2)
        val pressIconView = view.findViewById<ImageView>(R.id.guidePressIcon2)
            ?: missingView(R.id.guidePressIcon2)
        val textView = view.findViewById<TextView>(R.id.guideText2)
            ?: missingView(R.id.guideText2)
        // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
        val layout = view as ConstraintLayout

        // requireActivity throws if the fragment is detached, and the cast throws unless the host
        // is a GuideActivity; the lateinit field is set only here.
        guideActivity = requireActivity() as GuideActivity

        gameAreaWidget.setFieldBackground(R.drawable.background0)
        // serialized game state used for this guide page
        val data = Base64.decode("AAAAAAAAAAB0AP9RZnRlaEhUdWdHQUVGTWlTbHN3VXpxSVL/Lf9hMv9iOBc2/2t5eyT/S31cCv9ZfERdWBr/altMQ1ZjAv80qww2HHj/AA==", Base64.DEFAULT)
        gameAreaWidget.loadGame(CalvenexGame(CalvenexGame.formatVersion, data))

        maskView.backColor = 0x60000000

        // Stays -1 until the ready listener runs, and no move type is accepted for -1, so the
        // board is locked until then.
        var step = -1
        // Step 1 has no branch, so after the first deck deal the screen keeps the step 0 layout.
        val onStep = { newStep: Int ->
            val currentContext = context
            val padding = if (currentContext != null) {
                (currentContext.resources.displayMetrics.density * 4).toInt().toFloat()
            } else {
                4f
            }
            when (newStep) {
                0, 3 -> {
                    // Reading resources while detached would throw, so an empty string is shown
                    // instead.
                    textView.text = if (isAdded) resources.getString(R.string.guide_move_rule_3) else ""
                    val pt = gameAreaWidget.getPileRect(0, 6)
                    if (pt != null) {
                        // Places the text just below pile (0, 6); if that rect is null the
                        // previous offset is kept.
                        textView.translationY = pt.bottom
                    }
                    // highlight the deck
                    val rect = gameAreaWidget.deckRect
                    // Negative insets grow the rect by padding on every side, e.g.
                    // (100,50,180,160) with padding 11 becomes (89,39,191,171).
                    rect.inset(-padding, -padding)
                    maskView.holes = listOf(rect)
                    // Centers the icon under the grown rect, one padding further down; the example
                    // above gives (140,182).
                    val pos = PointF(rect.centerX(), rect.bottom + padding)
                    pressIconView.translationX = pos.x
                    pressIconView.translationY = pos.y
                }
                2 -> {
                    textView.visibility = View.GONE
                    gameAreaWidget.post(
                        PressIconPositionRunnable(
                            gameAreaWidget,
                            padding,
                            maskView,
                            pressIconView
                        )
                    )
                }
                4 -> {
                    textView.visibility = View.VISIBLE
                    textView.text = if (isAdded) resources.getString(R.string.guide_foundation) else ""
                    gameAreaWidget.post(
                        HoleMaskLayoutRunnable(
                            gameAreaWidget,
                            padding,
                            maskView,
                            pressIconView
                        )
                    )
                }
                5 -> {
                    val src = gameAreaWidget.getPileRect(1, 1)
                    val dest = gameAreaWidget.getFoundationRect(0)
                    // If either rect is null, nothing changes and the previous holes and icon stay
                    // on screen.
                    if (src != null && dest != null) {
                        src.inset(-padding, -padding)
                        dest.inset(-padding, -padding)
                        maskView.holes = listOf(src, dest)
                        val pos = PointF(src.centerX(), src.bottom + padding)
                        pressIconView.translationX = pos.x
                        pressIconView.translationY = pos.y
                    }
                }
                6 -> {
                    val src = gameAreaWidget.getPileRect(1, 0)
                    val dest = gameAreaWidget.getFoundationRect(1)
                    if (src != null && dest != null) {
                        src.inset(-padding, -padding)
                        dest.inset(-padding, -padding)
                        maskView.holes = listOf(src, dest)
                        val pos = PointF(src.centerX(), src.bottom + padding)
                        pressIconView.translationX = pos.x
                        pressIconView.translationY = pos.y
                    }
                }
                // Page 2 of the activity is shown after a 400 ms pause, launched in the activity's
                // scope.
                7 -> {
                    // An empty list removes every hole from the mask.
                    maskView.holes = listOf()
                    pressIconView.visibility = View.GONE
                    guideActivity.scope.launch(Dispatchers.Main) {
                        delay(400)
                        guideActivity.showPage(2)
                    }
                }
                else -> {
                }
            }
            step = newStep
        }
        // onStep(0) also reveals every card once the widget reports it is ready.
        gameAreaWidget.setOnReadyListener {
            gameAreaWidget.showAllCards()
            onStep(0)
        }
        // only the move expected by the current step is allowed
        gameAreaWidget.setBeforeMoveListener { _, move, _ ->
            (step in listOf(0, 1, 3) && move.type == CalvenexGame.Move.MoveType.DEAL_DECK) ||
                    (step == 2 && move.type == CalvenexGame.Move.MoveType.FROM_WASTE) ||
                    (step in 4..6
                            && move.type == CalvenexGame.Move.MoveType.TO_FOUNDATION
                            && ((step == 6 && move.to!! == 1)
                            || (step != 6 && move.to!! == 0)))
        }
        // Since only the expected move passes the filter, each accepted move advances exactly one
        // step, ending at 7.
        gameAreaWidget.setAfterMoveListener { _, _, _ ->
            onStep(step + 1)
        }
        return layout
    }
}
