/*
 * Shows one playing card, or a placeholder image when no card is bound, as an image view. The
 * first view constructed fills the companion's shared maps of drawable ids; every view then reads
 * them in updateDrawables. A card is drawn with its suit drawable as background, its rank drawable
 * as image and a red or black tint. A blank is drawn with the placeholder image and no tint. bind
 * and setCard store state and redraw, while create builds, binds and adds a view to a layout in
 * one step.
 */
package app.calvenex.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import c.k.a.cards.Card
import c.k.a.cards.Rank
import c.k.a.cards.Suit
import java.util.EnumMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

class CardImageView(
    context: Context
) : AppCompatImageView(context) {
    init {
        // Drawable ids are looked up once and shared by all card views.
        synchronized(CardImageView) {
            with(CardImageView) {
                with(context) {
                    if (!initialized.getAndSet(true)) {
                        val lookup = ResourceIdLookup(resources, packageName)
                        blankDrawableMap = EnumMap(
                            mapOf(
                                BlankType.BACK to lookup("back"),
                                BlankType.DECK_BASE to lookup("deck_base"),
                                BlankType.DECK_EMPTY_BASE to lookup("deck_base_empty"),
                                BlankType.PILE_BASE to lookup("pile_base"),
                                BlankType.FOUNDATION_BASE to lookup("foundation_base")
                            )
                        )
                        // Each suit yields a pair of maps: the ids for its lowercased symbol name,
                        // and the ids for that name with _mirror appended.
                        suitResourcesMap = Suit.values().associateWith { lookup(it.symbol().lowercase(Locale.ROOT)) }.let {
                            val standard = EnumMap(it)
                            val mirror = EnumMap(
                                it.mapValuesTo(
                                    mutableMapOf()
                                ) { (key, _) -> lookup("${key.symbol().lowercase(Locale.ROOT)}_mirror") }
                            )
                            standard to mirror
                        }
                        // Ranks follow the same pattern with a num_ prefix on the lowercased
                        // label.
                        weightResourcesMap = Rank.values().associateWith { lookup("num_${it.label().lowercase(Locale.ROOT)}") }.let {
                            val standard = EnumMap(it)
                            val mirror = EnumMap(
                                it.mapValuesTo(
                                    mutableMapOf()
                                ) { (key, _) -> lookup("num_${key.label().lowercase(Locale.ROOT)}_mirror") }
                            )
                            standard to mirror
                        }
                        // updateDrawables draws from these; the board starts unmirrored.
                        suitDrawableMap = suitResourcesMap.first
                        weightDrawableMap = weightResourcesMap.first
                    }
                }
            }
        }
        // Keeps the drawable's aspect ratio when sizing, which the wrap_content height set in
        // create relies on.
        adjustViewBounds = true
    }

    /**
     * Null means a placeholder is drawn; the card changes only through bind or setCard.
     */
    var card: Card? = null
        private set
    /**
     * Only read while card is null.
     */
    private var blankType = BlankType.BACK

    fun updateDrawables() {
        card?.let {
            // card drawables
            suitDrawableMap[it.suit]?.let { id -> setBackgroundResource(id) }
            weightDrawableMap[it.weight]?.let { id -> setImageResource(id) }
            // Black suits get a tint of rgb(0, 0, 0) and others rgb(255, 0, 0); SRC_IN recolors
            // the image while keeping its alpha.
            val red = if (it.suit.isBlack()) 0 else 255
            setColorFilter(Color.rgb(red, 0, 0), PorterDuff.Mode.SRC_IN)
        } ?: run {
            // blank drawable
            background = null
            blankDrawableMap[blankType]?.let { id -> setImageResource(id) }
            colorFilter = null
        }
    }

    /**
     * When card is non-null, blankType is stored but not drawn until the card is cleared.
     */
    fun bind(card: Card?, blankType: BlankType = BlankType.BACK) {
        this.card = card
        this.blankType = blankType
        updateDrawables()
    }

    /**
     * Same effect as bind(null, blankType).
     */
    fun setCard(blankType: BlankType) {
        card = null
        this.blankType = blankType
        updateDrawables()
    }

    companion object {
        private val initialized = AtomicBoolean(false)

        lateinit var suitResourcesMap: Pair<EnumMap<Suit, Int>, EnumMap<Suit, Int>>
            private set
        lateinit var weightResourcesMap: Pair<EnumMap<Rank, Int>, EnumMap<Rank, Int>>
            private set
        lateinit var blankDrawableMap: EnumMap<BlankType, Int>

        /**
         * A BlankType item gives a placeholder; a Card or null gives a card or, for null, the
         * back. Any other item throws. The layout params exist only after addView, so the size is
         * set last.
         */
        fun <T> create(gridLayout: ViewGroup, item: T): CardImageView =
            when (item) {
                is BlankType -> CardImageView(gridLayout.context).also { it.bind(null, item) }
                is Card? -> CardImageView(gridLayout.context).also { it.bind(item, BlankType.BACK) }
                else -> throw NoWhenBranchMatchedException()
            }.also { v -> v.id = ImageView.generateViewId(); gridLayout.addView(v); v.layoutParams.apply { width = 0; height = ViewGroup.LayoutParams.WRAP_CONTENT } }

        /**
         * Starts as suitResourcesMap.first; assigning .second selects mirrored ids, which each
         * view picks up on its next updateDrawables.
         */
        lateinit var suitDrawableMap: EnumMap<Suit, Int>

        lateinit var weightDrawableMap: EnumMap<Rank, Int>
    }
}
