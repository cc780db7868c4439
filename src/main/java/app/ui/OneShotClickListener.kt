/*
 * Click listener that forwards only the first click to onSafeClick and ignores every later one.
 */
package app.ui

import android.view.View

abstract class OneShotClickListener : View.OnClickListener {
    private var enabled = true

    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            onSafeClick(v)
        }
    }

    abstract fun onSafeClick(v: View)
}
