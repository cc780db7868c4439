/*
 * Shows a ticket count and a Chronometer timer over a tinted background. The constructor inflates
 * the layout, checks that its three child views exist, and gives the chronometer a
 * TicketTimerTickListener built with this view, so tick handling lives in that listener. Assigning
 * ticketStatus makes the timer visible and restarts it, and onFinishInflate tints the root
 * background.
 */
package com.galrafen.calvenex.app.ui.components

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Chronometer
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.firebase.game.TicketStatus
import app.ui.components.TicketTimerTickListener
import free.solitaire.card.games.jp.R

class TicketIndicatorView: FrameLayout {

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {

        val root = LayoutInflater.from(context).inflate(R.layout.ticket_indicator, this, false)

        addView(root)

        val indicatorTicketCount = root.findViewById<TextView>(R.id.indicatorTicketCount)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.indicatorTicketCount))
        // The icon is looked up only so a layout without it fails here.
        root.findViewById<ImageView>(R.id.indicatorTicketIcon)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.indicatorTicketIcon))
        val indicatorTicketTime  = root.findViewById<Chronometer>(R.id.indicatorTicketTime)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.indicatorTicketTime))
        // The layout's root element must be a ConstraintLayout, or this cast throws.
        val constraintLayout = root as ConstraintLayout
        countView = indicatorTicketCount
        timerView = indicatorTicketTime
        rootLayout = constraintLayout

        timerView.onChronometerTickListener = TicketTimerTickListener(this)

    }

    /**
     * JvmField exposes these two views to Java as plain fields without getters.
     */
    @JvmField val countView: TextView
    @JvmField val timerView: Chronometer
    private val rootLayout: ConstraintLayout

    var ticketStatus = TicketStatus(10, 0L, 10, 60000L)
        set(value) {
            // Each assignment stops then starts the chronometer, even if the new status equals the
            // old one.
            field = value
            timerView.visibility = View.VISIBLE
            timerView.stop()
            timerView.start()
        }

    override fun onFinishInflate() {

        super.onFinishInflate()

        // SRC_IN paints the filter color over the background wherever it is drawn, keeping the
        // drawable's alpha; the root layout must have a background or this throws.
        val filter = PorterDuffColorFilter(0xFF1E2832.toInt(), PorterDuff.Mode.SRC_IN)
        rootLayout.background.colorFilter = filter

    }

    companion object {
        const val ZERO_VALUE = 0
    }

}
