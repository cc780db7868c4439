/*
 * Shows StyledDialogFragment in a fragment activity, taps one of its buttons and checks the index
 * the listener receives: 0 for the single button, and 0 or 1 for the first or second of two. The
 * main looper is idled after show, so the fragment transaction has run and the view exists, and
 * again after the click, so any posted work from it has run.
 */
package app.ui.components

import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StyledDialogFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    /** Shows the dialog, taps the button with [buttonId] and returns what the listener received. */
    private fun resultOfTap(type: StyledDialogFragment.DialogType, buttonId: Int): List<Int> {
        val results = mutableListOf<Int>()
        // Each call builds a new dialog and list, so the result holds only this tap's answer.
        val dialog = StyledDialogFragment.create(type, "Title", "Body", "Cancel", "OK", true) { results.add(it) }
        dialog.show(activity.supportFragmentManager, "styled")
        shadowOf(Looper.getMainLooper()).idle()
        val view = dialog.requireView()
        assertEquals("Title", view.findViewById<TextView>(R.id.dialogTitle).text.toString())
        // The button must be visible, which shows that the type picked the layout holding it.
        assertEquals(View.VISIBLE, view.findViewById<View>(buttonId).visibility)
        view.findViewById<ImageButton>(buttonId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return results
    }

    @Test
    fun oneButtonReportsZero() {
        assertEquals(listOf(0), resultOfTap(StyledDialogFragment.DialogType.ONE_BUTTON, R.id.dialogOneButton))
    }

    @Test
    fun twoButtonsReportTheirIndex() {
        assertEquals(listOf(0), resultOfTap(StyledDialogFragment.DialogType.TWO_BUTTON, R.id.dialogTwoButton1))
        assertEquals(listOf(1), resultOfTap(StyledDialogFragment.DialogType.TWO_BUTTON, R.id.dialogTwoButton2))
    }
}
