/*
 * Passes each click that reaches onSafeClick to the supplied lambda, ignoring the view.
 */
package app.gc

import android.view.View
import app.ui.ThrottledClickListener

class ActionClickListener(private val onClick: () -> Unit) : ThrottledClickListener() {

    override fun onSafeClick(v: View) {
        onClick()
    }
}
