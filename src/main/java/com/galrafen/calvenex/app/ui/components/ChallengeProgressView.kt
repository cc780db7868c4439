/*
 * Lays out a horizontal strip of exactly fifteen streak items joined by a line image. Progress
 * marks a prefix of the items as achieved. A sixteen-entry table of cumulative values sets each
 * item's gem count from neighbouring differences. On each layout change, the connecting line is
 * repositioned from the first and last items.
 */
package com.galrafen.calvenex.app.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import free.solitaire.card.games.jp.R
import java.security.InvalidParameterException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.ceil

class ChallengeProgressView(context: Context, attrs: AttributeSet): FrameLayout(context, attrs) {

    val streakLine: ImageView
    val streakLayout: ConstraintLayout
    val scrollView: HorizontalScrollView
    val items: List<ChallengeProgressItemView>
    val currentIndex = AtomicInteger(-1)

    var progress : Int = 0
        set(value) {
            // The value is clamped, so out-of-range input never indexes past the fifteen items.
            val streaksAchieved = value.coerceIn(0..15)
            // Example: progress 4 marks items 0 to 3 achieved, and the second loop clears items 4
            // to 14. Progress 20 clamps to 15, which marks all fifteen and leaves the second loop
            // empty (0..-1). Negative input clamps to 0 and clears everything.
            for(i in 0..(streaksAchieved - 1)) {
                items[i].achieved = true
            }
            for(i in 0..(15 - streaksAchieved - 1)) {
                items[i + streaksAchieved].achieved = false
            }
            // Stores the clamped value, so reading progress back never yields more than 15.
            field = streaksAchieved
        }

    init {
        val layoutInflater = LayoutInflater.from(context)
        val viewTree = layoutInflater.inflate(R.layout.challenge_progress, this, false)
        addView(viewTree)

        fun missingView(id: Int) =
            NullPointerException("Missing required view with ID: " + viewTree.resources.getResourceName(id))

        val streak01 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak01) ?: throw missingView(R.id.streak01)
        val streak02 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak02) ?: throw missingView(R.id.streak02)
        val streak03 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak03) ?: throw missingView(R.id.streak03)
        val streak04 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak04) ?: throw missingView(R.id.streak04)
        val streak05 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak05) ?: throw missingView(R.id.streak05)
        val streak06 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak06) ?: throw missingView(R.id.streak06)
        val streak07 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak07) ?: throw missingView(R.id.streak07)
        val streak08 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak08) ?: throw missingView(R.id.streak08)
        val streak09 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak09) ?: throw missingView(R.id.streak09)
        val streak10 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak10) ?: throw missingView(R.id.streak10)
        val streak11 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak11) ?: throw missingView(R.id.streak11)
        val streak12 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak12) ?: throw missingView(R.id.streak12)
        val streak13 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak13) ?: throw missingView(R.id.streak13)
        val streak14 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak14) ?: throw missingView(R.id.streak14)
        val streak15 = viewTree.findViewById<ChallengeProgressItemView>(R.id.streak15) ?: throw missingView(R.id.streak15)
        streakLayout = viewTree.findViewById<ConstraintLayout>(R.id.streakLayout) ?: throw missingView(R.id.streakLayout)
        streakLine = viewTree.findViewById<ImageView>(R.id.streakLine) ?: throw missingView(R.id.streakLine)
        // The cast requires the layout root to be a HorizontalScrollView; any other root throws
        // ClassCastException.
        scrollView = viewTree as HorizontalScrollView

        // The order here fixes which item each progress index and table slot maps to.
        items = arrayOf(streak01, streak02, streak03, streak04, streak05, streak06, streak07, streak08,
            streak09, streak10, streak11, streak12, streak13, streak14, streak15).asList()
    }

    fun setGemsFromTable(table: List<Int>, scale: Float) {
        // Sixteen entries give the fifteen differences, one per item.
        if(table.size != 16) throw InvalidParameterException("Incorrect table size")
        for(i in 0..14) {
            // Each item shows the gap to the next entry, scaled and rounded up. For example,
            // entries 10 and 17 with scale 1.5 give ceil(10.5) = 11.
            items[i].gems = ceil((table[i + 1] - table[i]) * scale).toInt()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The line is only moved when the bounds changed, since item positions are otherwise
        // unchanged.
        if(!changed) return
        // Starts at the horizontal centre of the first item's star.
        streakLine.x = items[0].x + items[0].starIcon.x + items[0].starIcon.width / 2
        // Vertically centres the line on the star. Only the star's offset within its item is used,
        // not the item's own y.
        streakLine.y = items[0].starIcon.y + (items[0].starIcon.height - streakLine.height) / 2
        // Spans from the first item's left edge to the last item's left edge.
        streakLine.minimumWidth = (items[14].x - items[0].x).toInt()
    }

}
