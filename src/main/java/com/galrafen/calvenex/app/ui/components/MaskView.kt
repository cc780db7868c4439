/*
 * Overlay with a title and a body text. The constructor inflates its layout, requires both text
 * views and exposes them along with string properties that read and write their text. The static
 * show fills both texts, hides the title view when the title is null, and makes the whole mask
 * visible.
 */
package com.galrafen.calvenex.app.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import free.solitaire.card.games.jp.R

class MaskView : FrameLayout {
    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {

        // Inflated unattached and then added as this view's only child.
        val root = LayoutInflater.from(context).inflate(R.layout.mask_view, this, false)

        addView(root)

        // A missing text view throws a NullPointerException naming its resource at construction.
        val maskBody  = root.findViewById<TextView>(R.id.maskBody)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.maskBody))
        val maskTitle = root.findViewById<TextView>(R.id.maskTitle)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(R.id.maskTitle))
        val contraintLayout = root as ConstraintLayout
        titleTextView = maskTitle
        bodyTextView = maskBody

    }

    val titleTextView: TextView
    val bodyTextView : TextView

    /**
     * The getter returns the current text converted to a String.
     */
    var bodyText: String
        get() = bodyTextView.text.toString()
        set(value) { bodyTextView.text = value }

    var titleText: String
        get() = titleTextView.text.toString()
        set(value) { titleTextView.text = value }

    companion object {

        @JvmStatic
        fun show(maskView: MaskView, title: String?, message: String?, buttons: Int) {

            val okFlag = buttons and 0x01

            val cancelFlag = buttons and 0x02

            maskView.titleText = title ?: ""
            // An empty but non-null title keeps the title view visible.
            maskView.titleTextView.visibility = if (title == null) View.GONE else View.VISIBLE

            maskView.bodyText = message ?: ""

            maskView.visibility = View.VISIBLE

        }

    }

}
