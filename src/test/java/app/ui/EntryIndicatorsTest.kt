/*
 * Drives the ticket and HP indicators from a really inflated GameHudBinding, plus a MaskView built
 * on its own. tick sets a TicketStatus and then calls the chronometer's tick listener directly, so
 * the refilled count and the countdown are computed at once without waiting for real ticks. The HP
 * test checks that values outside 0 to 3 are clamped in both the stored value and the icons shown.
 */
package app.ui

import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.firebase.game.TicketStatus
import app.ui.binding.GameHudBinding
import com.galrafen.calvenex.app.ui.components.MaskView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The entry screen's ticket and HP indicators, bound from fragment_entry as the entry fragment does, and its mask. */
@RunWith(RobolectricTestRunner::class)
class EntryIndicatorsTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val binding = GameHudBinding.inflate(LayoutInflater.from(activity), null, false)

    /**
     * The view recomputes the count and the time left only on a tick, so setting the status alone
     * would not update the text.
     */
    private fun tick(status: TicketStatus) {
        val ticketView = binding.ticketIndicator
        ticketView.ticketStatus = status
        ticketView.timerView.onChronometerTickListener.onChronometerTick(ticketView.timerView)
    }

    @Test
    fun ticketTimerCountsWholeRefillsAndShowsTimeToTheNextOne() {
        // 150 s since the last fill at one ticket a minute: two more tickets, 30 s to the third
        // (half a second less, so that the display's rounding down still shows 0:30).
        tick(TicketStatus(2, System.currentTimeMillis() - 149_500L, 10, 60_000L))
        assertEquals("4", binding.ticketIndicator.countView.text.toString())
        assertEquals(View.VISIBLE, binding.ticketIndicator.timerView.visibility)
        assertEquals("0:30", binding.ticketIndicator.timerView.text.toString())
    }

    @Test
    fun ticketTimerStopsAtTheLimit() {
        // 9 tickets plus two refills would give 11, but the count stops at the limit of 10 and the
        // timer is hidden.
        tick(TicketStatus(9, System.currentTimeMillis() - 120_000L, 10, 60_000L))
        assertEquals("10", binding.ticketIndicator.countView.text.toString())
        assertEquals(View.GONE, binding.ticketIndicator.timerView.visibility)
    }

    @Test
    fun hpIsClampedToThreeHearts() {
        val hp = binding.hpIndicator
        // One point shows only the first icon; icons fill from the left.
        hp.setHp(1)
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), hp.hpIcons.map { it.visibility })
        // 5 is stored as 3, and -1 below as 0, with the icons following the clamped value.
        hp.setHp(5)
        assertEquals(3, hp.getHp())
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.VISIBLE), hp.hpIcons.map { it.visibility })
        hp.setHp(-1)
        assertEquals(0, hp.getHp())
        assertEquals(listOf(View.GONE, View.GONE, View.GONE), hp.hpIcons.map { it.visibility })
    }

    @Test
    fun theMaskShowsTheTitleAndMessageItIsGiven() {
        val mask = MaskView(activity, Robolectric.buildAttributeSet().build())
        // show sets the title and body texts and makes both the title view and the mask visible.
        MaskView.show(mask, "Title", "Message", 3)
        assertEquals(listOf("Title", "Message"), listOf(mask.titleText, mask.bodyText))
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(mask.titleTextView.visibility, mask.visibility))
    }
}
