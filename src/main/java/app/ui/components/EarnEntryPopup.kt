/*
 * Wraps an inflated earn-entry layout in a full-screen overlay window. Construction inflates the
 * layout once and looks up its indicator, two icons and text, failing at once with the resource
 * name when any of them is absent. It then bundles these views in an ImageTextBinding. The window
 * itself is only built when onShown runs, and its indicator is hidden right after showing.
 * PopupHideListener later hides the indicator again and clears animator when a hide animation
 * ends.
 */
package app.ui.components

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.ImageTextBinding
import free.solitaire.card.games.jp.R

class EarnEntryPopup(
    activity: Activity,
) : BasePopup(activity) {
    /**
     * Null until onShown assigns it.
     */
    var popup: PopupWindow? = null
    var animator: AnimatorSet? = null
    val hostActivity: Activity = activity
    val inflater: LayoutInflater =
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val view: View = inflater.inflate(R.layout.popup_earn_entry, null, false)
    val indicator: ConstraintLayout =
        view.findViewById(R.id.earnEntryIndicator) ?: view.missingView(R.id.earnEntryIndicator)
    private val iconEarnEntry: ImageView =
        view.findViewById(R.id.iconEarnEntry) ?: view.missingView(R.id.iconEarnEntry)
    private val iconWarning: ImageView =
        view.findViewById(R.id.iconWarning) ?: view.missingView(R.id.iconWarning)
    val entryText: TextView =
        view.findViewById(R.id.textEarnEntry) ?: view.missingView(R.id.textEarnEntry)
    /**
     * The cast throws ClassCastException unless the layout's root is a ConstraintLayout.
     */
    val binding = ImageTextBinding(view as ConstraintLayout, indicator, iconEarnEntry, iconWarning, entryText)


    override fun onShown() {
        // Each call replaces popup with a new non-focusable window that matches the parent in both
        // directions.
        popup = PopupWindow(binding.rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false)
        popup?.let {
            it.isClippingEnabled = false
            // Touches pass through to whatever lies beneath the overlay.
            it.isTouchable = false
            it.showAtLocation(binding.rootLayout, Gravity.START or Gravity.TOP, 0, 0)
            indicator.visibility = View.GONE
        }
    }
}

// Reports a view that is missing from the inflated layout.
private fun View.missingView(id: Int): Nothing =
    throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))
