/*
 * Shows up to three health icons. The constructor inflates the indicator layout, fails fast if any
 * of its six icon views is missing, and keeps the three "on" icons in order in hpIcons. setHp
 * clamps the value to 0..3, shows that many leading icons and hides the rest, so the visible count
 * always follows hp.
 */
package com.galrafen.calvenex.app.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import free.solitaire.card.games.jp.R

class HpIndicatorView: FrameLayout {

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {

        // The layout is inflated unattached and then added explicitly, so its root becomes this
        // view's single child.
        val root = LayoutInflater.from(context).inflate(R.layout.hp_indicator, this, false)

        addView(root)

        // Each lookup throws a NullPointerException naming the resource when the layout lacks that
        // id, so a broken layout fails at construction.
        val h1 = root.findViewById<ImageView>(R.id.hpOff1)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.hpOff1))
        val h2 = root.findViewById<ImageView>(R.id.hpOff2)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.hpOff2))
        val h3 = root.findViewById<ImageView>(R.id.hpOff3)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.hpOff3))
        // The layout's root element must be a ConstraintLayout, or this cast throws.
        val layout = root as ConstraintLayout
        val hpIcons = arrayOf(
            root.findViewById<ImageView>(R.id.hpOn1)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.hpOn1)),
            root.findViewById<ImageView>(R.id.hpOn2)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.hpOn2)),
            root.findViewById<ImageView>(R.id.hpOn3)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.hpOn3))
        )

        // Order matters: setHp turns on a prefix of this list, so hpOn1 is always the first icon
        // shown and hpOn3 the last.
        this.hpIcons = hpIcons.asList()
        // Children may draw outside this view's bounds, for example an icon scaled above 1.
        clipChildren = false

    }

    val hpIcons: List<ImageView>
    /**
     * Starts at 3, so a first setHp(3) returns early without touching any icon.
     */
    private var hp = 3

    fun getHp(): Int = hp
    fun setHp(value: Int) {

        // For example, setHp(5) becomes 3 and setHp(-1) becomes 0.
        val newHp = value.coerceIn(0, 3)
        if(newHp == hp) return

        // Alpha and scale are reset to 1 so an icon shown again has its normal look whatever
        // earlier changes were made to those properties.
        hpIcons.subList(0, newHp).also { onIcons ->
            onIcons.forEach {
                it.visibility = View.VISIBLE
                it.alpha = 1f
                it.scaleX = 1f
                it.scaleY = 1f
            }
        }

        // With newHp 2 this hides index 2 only; with 3 the range is empty and nothing is hidden.
        hpIcons.subList(newHp, 3).also { offIcons -> offIcons.forEach { it.visibility = View.GONE } }

        hp = newHp

    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
