/*
 * Shows one step of a streak track: a star, a gem icon with a count, a collected label and a
 * streak caption. It inflates its layout, fails fast if any child is missing, then applies three
 * XML attributes through the property setters. The setters update the views directly, so they only
 * work once the child views are assigned.
 */
package com.galrafen.calvenex.app.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.ResourceIds
import free.solitaire.card.games.jp.R

class ChallengeProgressItemView(context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {

    val streakText: TextView
    val starIcon: ImageView
    val gemIcon: ImageView
    val entryCount: TextView
    val collectedText: TextView

    var achieved: Boolean = false
        set(value) {
            // Switching states uses INVISIBLE rather than GONE, so the item keeps its size either
            // way.
            starIcon.setImageResource(if(value) R.drawable.star_on else R.drawable.star_off)
            if(value) {
                gemIcon.visibility = View.INVISIBLE
                entryCount.visibility = View.INVISIBLE
                collectedText.visibility = View.VISIBLE
            } else {
                gemIcon.visibility = View.VISIBLE
                entryCount.visibility = View.VISIBLE
                collectedText.visibility = View.INVISIBLE
            }
            field = value
        }

    var streak: Int = 1
        set(value) {
            // A value of 1 uses its own string; any other value, e.g. 3, formats streak_text with
            // 3.
            val streakTextId = if(value == 1) R.string.streak_text_1 else R.string.streak_text
            streakText.setText(context.getString(streakTextId, value))
            field = value
        }

    var gems: Int = 0
        set(value) {
            entryCount.text = value.toString()
            field = value
        }

    init {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated without attaching and then added, so the inflated root is a single child of
        // this frame.
        val viewTree = layoutInflater.inflate(R.layout.challenge_progress_item, this, false)
        addView(viewTree)

        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + viewTree.resources.getResourceName(id))

        collectedText = viewTree.findViewById<TextView>(R.id.streakItemCollected) ?: throw missingView(R.id.streakItemCollected)
        entryCount = viewTree.findViewById<TextView>(R.id.streakItemEntryCount) ?: throw missingView(R.id.streakItemEntryCount)
        gemIcon = viewTree.findViewById<ImageView>(R.id.streakItemGem) ?: throw missingView(R.id.streakItemGem)
        starIcon = viewTree.findViewById<ImageView>(R.id.streakItemStar) ?: throw missingView(R.id.streakItemStar)
        streakText = viewTree.findViewById<TextView>(R.id.streakItemStreakText) ?: throw missingView(R.id.streakItemStreakText)

        // Attribute index 0 is read as achieved, 1 as gems and 2 as streak. The defaults match the
        // field initializers, which do not run the setters, so the setters here are what first
        // fill the views.
        val array = context.theme.obtainStyledAttributes(attrs, ResourceIds.attrIdsFirst,
            0, 0)
        try {
            achieved = array.getBoolean(0, false)
            streak = array.getInt(2, 1)
            gems = array.getInt(1, 0)
        } finally {
            // Recycled in finally so the TypedArray is returned even if a setter throws.
            array.recycle()
        }
    }

}
