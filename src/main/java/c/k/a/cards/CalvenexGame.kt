/*
 * Runs a seven-column solitaire game whose tableau, waste, stock and four foundation slots are
 * mutable lists changed by the move methods. Each successful move appends a Move to history, and
 * undo pops that list to reverse the moves one at a time. The can* methods test a move, and the
 * matching move* method repeats the test, changes the piles and logs the Move; applyMove sends a
 * Move to the right one. Dealing builds a layout, saves it with serializeState, plays it with
 * findHint and applyMove for up to 150 moves, and restores the save with loadState on a win;
 * otherwise it deals again. serializeState and loadState share one byte layout, which includes the
 * history.
 */
package c.k.a.cards

import android.util.Log
import kotlin.random.Random

/**
 * Across this class, a set faceDown flag marks a hidden card. Stock cards and buried tableau cards
 * carry it, moves refuse such cards, and flipTopIfHidden clears it.
 */
class CalvenexGame(var resetMethod: Int, savedState: ByteArray?) {
    companion object {
        @JvmField
        var formatVersion = 2
    }

    /**
     * A Move holds enough to undo a step. For TO_FOUNDATION, from is the source column or -1 for
     * the waste, to is the slot, and flipped says whether the source's new top card was turned
     * face up. For FROM_TABLEAU in history, position is the destination size before the move, but
     * in a findHint result it is the start index in the source, which is how applyMove reads it.
     * DEAL_DECK uses flipped true for one dealt card and false for a recycle.
     */
    class Move(val type: MoveType, val from: Int?, val to: Int?, val position: Int?, val flipped: Boolean?) {
        /**
         * Codes 1 to 6 fit the low three bits of the first encoded byte, and byCode maps a decoded
         * code back to its constant.
         */
        enum class MoveType(val code: Int) {
            TO_FOUNDATION(1), FROM_FOUNDATION(2), BETWEEN_FOUNDATION(3), FROM_TABLEAU(4), FROM_WASTE(5), DEAL_DECK(6);
            companion object {
                @JvmField
                val byCode = HashMap<Int, MoveType>().apply {
                    MoveType.values().forEach { put(it.code, it) }
                }
            }
        }

        // byte 0: type code with position + 1 above it; byte 1: from + 2 and flipped packed base 9, to + 1 in the top bits
        fun toBytes(): List<Byte> {
            // Example: FROM_TABLEAU from 3 to 5, position 4, flipped true gives byte 0 = 4 or (5
            // shl 3) = 44, and byte 1 = (5 + 2 * 9) or (6 shl 5) = 23 or 192 = 215. from + 2 is at
            // most 8 and flipped adds at most 18, so the sum fits the low five bits, and to + 1
            // (at most 7) fits the top three. position + 1 must stay below 32.
            return byteArrayOf(
                (type.code or when (position) {
                    null -> 0
                    else -> (position + 1) shl 3
                }).toByte(),
                ((when (from) { null -> 0; else -> from + 2 } +
                    (when (flipped) { null -> 0; false -> 1; true -> 2 }) * 9) or when (to) {
                    null -> 0
                    else -> (to + 1) shl 5
                }).toByte()
            ).toList()
        }

        override fun toString(): String {
            return "$type ($from, $position) -> $to [$flipped]"
        }

        companion object {
            @JvmStatic
            fun fromBytes(lst: List<Byte>): Move {
                // Reverses toBytes, and a zero field decodes to null. With byte 1 = 215, the low
                // five bits are 23, so from = 23 % 9 - 2 = 3 and the flipped code 23 / 9 = 2 means
                // true. 215 shr 5 = 6 gives to = 5. A type code outside 1 to 6 makes the non-null
                // assertion on byCode throw.
                return Move(
                    MoveType.byCode[lst[0].toInt() and 0x07]!!,
                    when (val v = (lst[1].toInt() and 0x1F) % 9) { 0 -> null ; else -> v - 2 },
                    when (val v = lst[1].toInt() and 0xff shr 5) { 0 -> null ; else -> v - 1 },
                    when (val v = lst[0].toInt() and 0xff shr 3) { 0 -> null ; else -> v - 1 },
                    when (val v = (lst[1].toInt() and 0x1F) / 9) { 0 -> null ; else -> v == 2 }
                )
            }
        }
    }

    /**
     * Each column keeps its top card last. findHint reads index 0, the deepest card, to tell
     * columns with hidden cards from fully open ones.
     */
    val tableau = List(7) { mutableListOf<FaceCard>() }
    /**
     * The last waste card is the only playable one.
     */
    val waste = mutableListOf<FaceCard>()
    /**
     * The last card is the next one dealFromStock moves to the waste.
     */
    val stock = mutableListOf<FaceCard>()
    /**
     * Each slot pairs a suit with its card count. An empty slot is (null, 0), and a count n means
     * the top card is Rank.entries[n - 1].
     */
    private val foundations = MutableList(4) { Pair(null as Suit?, 0) }
    /**
     * Maps suit code minus one to the slot holding that suit, or null. The methods that change a
     * slot's suit update this map too, and canMoveToFoundation reads it.
     */
    val foundationIndexBySuit = MutableList<Int?>(4) { null }
    var score = 0
    /**
     * Counts recycles of the waste into the stock. loadState rebuilds it from the history entries
     * DEAL_DECK with flipped false, and undoing a recycle lowers it.
     */
    var dealCount = 0
    /**
     * Number of hint moves the dealing solver needed to win the current deal. serializeState
     * stores it in two bytes.
     */
    var movesByHint = 0
    /**
     * Number of hint moves played before the solver's first deal from the stock, or -1 until such
     * a deal is hinted. loadState leaves it untouched, so it survives the restore of the saved
     * layout.
     */
    var movesBeforeDealByHint = 0

    /**
     * Oldest move first. undo pops from the end, and serializeState writes two bytes per entry.
     */
    val history = mutableListOf<Move>()

    /**
     * A non-null savedState must follow the serializeState layout. Otherwise a new deal is made by
     * the method resetMethod selects.
     */
    init {
        if (savedState != null) {
            loadState(savedState)
        } else {
            resetGame()
        }
    }

    /**
     * Layout: four score bytes, four foundation bytes, two movesByHint bytes when the trailer is
     * present, then the waste, the stock and seven columns, each ended by 0xFF, then two bytes per
     * history move up to the trailer. The trailer test reads state.size - 2, so the array needs at
     * least two bytes. Without a trailer, movesByHint is 0 and no bytes are skipped for it.
     */
    @Synchronized
    fun loadState(state: ByteArray) {
        // optional trailer: end marker followed by one byte
        var endOfGameData = state.size
        var trailer = -1
        // serializeState always ends with 0xFF and then 0, so its output takes this branch.
        if (state[endOfGameData - 2] == 0xFF.toByte()) {
            trailer = state[endOfGameData - 1].toInt() and 0xff
        }
        if (trailer >= 0) {
            endOfGameData -= 2
        }

        // score
        score = (0..3).map { state[it].toInt().and(0xff) shl it * 8 }.sum()

        // foundations
        foundationIndexBySuit.fill(null)
        (4..7).forEachIndexed { i, v ->
            val s = (state[v].toInt().and(0xff) shr 4)
            // The high nibble is the suit code (0 for an empty slot) and the low nibble is the
            // count. For example, 0x35 gives the suit with code 3 holding 5 cards, and that suit's
            // map entry points to this slot.
            foundations[i] = when (s) {
                0 -> Pair(null as Suit?, state[v].toInt().and(0x0f))
                else -> Pair(Suit.byCode[s]!!, (state[v].toInt().and(0x0f))).also {
                    foundationIndexBySuit[it.first.code - 1] = i
                }
            }
        }

        // decks
        var ptr = 8
        // Reads up to the next 0xFF and moves ptr past it. In each card byte, bits 0-3 are the
        // rank value, bits 4-5 the suit code minus one, and bit 6 the faceDown flag.
        fun readCards(): List<FaceCard> {
            var end = ptr
            while (state[end] != 0xFF.toByte()) end++
            val r = (ptr..<end).map {
                val raw = state[it].toInt()
                val b = raw.and(0x3f)
                // Masking with 0x3f keeps only rank and suit, so bit 6 sets only faceDown, and
                // suit bits 0 to 3 become codes 1 to 4. Example: 0x52 is face down, suit code 2,
                // rank value 2. That layout leaves bit 7 clear, so a card byte never equals the
                // terminator.
                FaceCard(Card(Suit.byCode[(b.and(0xff) shr 4) + 1]!!, Rank.fromValue(b.and(0x0f))!!), raw.and(0x40) != 0)
            }
            ptr = end + 1
            return r
        }
        // The movesByHint bytes sit right after the foundations, little-endian, before the waste.
        if (trailer >= 0) {
            movesByHint = (0..1).map {
                state[ptr + it].toInt().and(0xff) shl it * 8
            }.sum()
            ptr += 2
        } else {
            movesByHint = 0
        }
        // The order must match serializeState: waste, stock, then columns 0 to 6, each reading one
        // 0xFF-terminated run.
        waste.also { it.clear() }.addAll(readCards())
        stock.also { it.clear() }.addAll(readCards())
        tableau.forEach { it.also { it.clear() }.addAll(readCards()) }

        // History fills the bytes between the last column's terminator and endOfGameData, two
        // bytes per move. dealCount becomes the number of recycle entries.
        history.also { it.clear() }.also { dealCount = 0 }.addAll(
            (ptr..<endOfGameData step 2).map {
                Move.fromBytes(listOf(state[it], state[it + 1]))
                    .also {
                    if (it.type == Move.MoveType.DEAL_DECK && !it.flipped!!) {
                        dealCount++
                    }
                }
            }
        )
    }

    @Synchronized
    fun undo(penalize: Boolean): Move? {
        // An empty history returns null and changes nothing.
        val h = history.lastOrNull() ?: return null

        // A penalized undo adds one to score.
        if (penalize) score += 1

        // The entry is removed first, and undoMove then reverses it on piles still as that move
        // left them.
        history.removeAt(history.size - 1)
        undoMove(h)

        return h
    }

    /**
     * Reverses one Move with no checks and no history change. It assumes the piles are exactly as
     * that move left them, so moves must be undone in reverse history order.
     */
    fun undoMove(h: Move) {
        when (h.type) {
            Move.MoveType.TO_FOUNDATION -> {
                // The roles swap when undoing: the recorded source column is where the card
                // returns, and the slot gives it up.
                val dst = h.from!!
                val src = h.to!!
                val flipped = h.flipped!!
                // The revealed card is turned face down again before the card goes back on top of
                // it. Waste moves record flipped false, so tableau[-1] is never read.
                if (flipped) {
                    tableau[dst].last().flip()
                }
                val suit = foundations[src].first!!
                // The card is rebuilt from the slot. For example, a hearts slot holding 4 yields
                // hearts with Rank.entries[3], face up.
                val rank = Rank.entries[foundations[src].second - 1]
                val card = FaceCard(Card(suit, rank), false)
                removeFromFoundation(src)
                if (h.from == -1) {
                    waste.add(card)
                } else {
                    tableau[dst].add(card)
                }
            }
            Move.MoveType.FROM_FOUNDATION -> {
                // The card moveFoundationToTableau placed is the column's last one, and it goes
                // back to slot from.
                val column = tableau[h.to!!]
                val fidx = h.from!!
                addToFoundation(fidx, column.last())
                column.removeAt(column.size - 1)
            }
            Move.MoveType.BETWEEN_FOUNDATION -> {
                val x = h.from!!
                val y = h.to!!
                // Moves the suit from slot y back to slot x and points the suit map at x again.
                val suit = foundations[y].first!!
                foundationIndexBySuit[suit.code - 1] = x
                foundations[x] = foundations[y]
                foundations[y] = Pair(null, 0)
            }
            Move.MoveType.FROM_TABLEAU -> {
                val tableau2 = tableau[h.to!!]
                val tableau1 = tableau[h.from!!]
                // The move revealed the source's top card, so that card is hidden again before the
                // run goes back on top of it.
                if (h.flipped!!) {
                    tableau1.last().flip()
                }
                // position is the destination size before the move, so this view is exactly the
                // moved run, and clearing it removes the run from the destination. Example: a
                // column of 3 that received 2 cards has position 3, and indices 3 and 4 go back.
                val subpile = tableau2.subList(h.position!!, tableau2.size)
                tableau1.addAll(subpile)
                subpile.clear()
            }
            Move.MoveType.FROM_WASTE -> {
                val tableau2 = tableau[h.to!!]
                waste.add(tableau2.last())
                tableau2.removeAt(tableau2.size - 1)
            }
            Move.MoveType.DEAL_DECK -> {
                // flipped true undoes one deal: the waste top returns to the stock face down.
                if (h.flipped!!) {
                    stock.add(waste.last())
                    waste.removeAt(waste.size - 1)
                    stock.last().flip()
                } else {
                    // flipped false undoes a recycle. The recycle reversed the waste, so reversing
                    // the stock restores it: stock [c, b, a] gives waste [a, b, c] with c on top,
                    // all face up again.
                    waste.addAll(stock.asReversed())
                    stock.clear()
                    waste.forEach { it.flip() }
                    dealCount -= 1
                }
            }
        }
    }

    /**
     * Follows the same deal, play and keep pattern as the resetMethod branches. Here the columns
     * are dealt in order 0 to 6, and each card is the first deck card that passes two filters, not
     * a random one. A deal is also dropped when the hints deal from the stock after fewer than
     * minMovesBeforeDeal moves.
     */
    fun generateSolvableGame(): Unit = synchronized(this) {

        // True when a could go on b in a column (other colour, b one rank higher). Also true when
        // both share a suit, b's value is below 5 and a ranks above b. Examples: a red 6 on a
        // black 7, or the 9 of clubs over the 3 of clubs.
        val canPlaceInBetweenTwoCards: (FaceCard, FaceCard) -> Boolean = { a, b ->
            (a.card.suit.isBlack() != b.card.suit.isBlack() && (a.card.weight.value + 1 == b.card.weight.value)) || (a.card.weight.value > b.card.weight.value && b.card.weight.value < 5 && a.card.suit == b.card.suit)
        }
        // True if any card already in the pile relates to b that way; the dealer skips such a b.
        val cannotPlaceInBetween = { pile: List<FaceCard>, b: FaceCard -> pile.any { v -> canPlaceInBetweenTwoCards(v, b) } }
        val isEqual: (FaceCard, FaceCard) -> Boolean = { a, b ->
            (a.card.suit.isBlack() == b.card.suit.isBlack() && a.card.weight == b.card.weight)
        }
        // Matches a pile card with b's colour and rank, such as the 7 of hearts against the 7 of
        // diamonds.
        val isEqualToAny = { pile: List<FaceCard>, b: FaceCard -> pile.any { v -> isEqual(v, b) }}
        // Each suit maps to a suit of the other colour, so a card one rank higher in that suit can
        // take the first column's top card.
        val otherColorSuit = { suit: Suit -> when (suit) {
            Suit.SPADES -> Suit.DIAMONDS
            Suit.HEARTS -> Suit.SPADES
            Suit.DIAMONDS -> Suit.CLUBS
            Suit.CLUBS -> Suit.HEARTS
        }}

        // lowered by one each time the hint solution deals from the stock too early
        var minMovesBeforeDeal = 20
        // Each pass clears all state first. The loop ends only through break@generate after a
        // winning replay.
        generate@ do {
            score = 0
            dealCount = 0

            history.clear()
            tableau.forEach { it.clear() }
            waste.clear()
            stock.clear()
            movesBeforeDealByHint = -1
            (0..3).forEach { i ->
                foundations[i] = Pair(null, 0)
                foundationIndexBySuit[i] = null
            }

            // generate a full deck of card
            val deck0 = Suit.entries.flatMap { s -> Rank.entries.map { r -> FaceCard(Card(s, r), false) } }

            val deck = deck0.shuffled().toMutableList()

            val firstThree = mutableListOf<FaceCard>()
            val secondngo = mutableListOf<FaceCard>()

            var firstngo = -1

            // Column i gets i + 1 cards. j counts from the top down because the column is reversed
            // afterwards, so j up to 2 are the top three cards and j = 0 is the face-up one.
            tableau.forEachIndexed { i, v ->
                (0..i).forEach { j ->
                    val lo = when {
                        j > 2 -> null
                        // Once per deal, a later column's top card is one rank above the first
                        // column's top card, in the suit otherColorSuit gives, if that card is still
                        // in the deck.
                        j == 0 && firstngo == -1 && firstThree.size >= 1 -> {
                            val nextRank = Rank.fromValue(firstThree[0].card.weight.value + 1)
                            if (nextRank != null) {
                                val ind = deck.indexOf(FaceCard(Card(otherColorSuit(firstThree[0].card.suit), nextRank), false))
                                if (ind >= 0) {
                                    firstngo = 0
                                    ind
                                }
                                else {
                                    null
                                }
                            }
                            else {
                                null
                            }
                        }
                        else -> {
                            null
                        }
                    }

                    // first card that neither fits onto a card of this column nor repeats a shallow card
                    val ls = lo ?: deck.indexOfFirst { !cannotPlaceInBetween(v, it) && !isEqualToAny(firstThree, it) }.let { if (it == -1) 0 else it }

                    (if (j <= 2) firstThree else secondngo)
                        .also { it.add(deck[ls]) }
                    // When no deck card passes both filters, ls falls back to 0, so every position
                    // is still filled.
                    v.add(deck[ls])
                    deck.removeAt(ls)
                }
                // Cards went in top first, so reversing puts the j = 0 card last, on top. All
                // cards below it are then turned face down; column 3, for example, ends with three
                // hidden cards under one face-up card.
                v.reverse()
                v.subList(0, i).forEach { it.flip() }
            }

            // The cards left over form the stock, all face down.
            stock.addAll(deck)
            stock.forEach { it.flip() }

            var movesLeft = 150
            // The save holds the fresh deal with an empty history, taken before the solver plays
            // so a win can restore it.
            val save = serializeState()
            solve@ do {
                movesLeft -= 1

                val hint = findHint()
                // On the first pass movesLeft is 149, so a deal hinted there records 0 moves. A
                // count below minMovesBeforeDeal drops the deal and lowers the bar by one. The bar
                // starts at 20, so after 20 drops no deal is rejected this way.
                if (hint.type == Move.MoveType.DEAL_DECK && movesBeforeDealByHint == -1) {
                    movesBeforeDealByHint = 150 - movesLeft - 1
                    if (movesBeforeDealByHint < minMovesBeforeDeal) {
                        minMovesBeforeDeal -= 1
                        break@solve
                    }
                }
                // The result is ignored. findHint only offers moves that pass the same checks, or
                // a deal, which always succeeds.
                applyMove(hint)

                if (isWon()) {
                    // The restore brings back the dealt layout and an empty history, but also the
                    // older movesByHint, so movesByHint is set afterwards. A win on the 90th move
                    // leaves movesLeft at 60, giving 90.
                    loadState(save)
                    movesByHint = 150 - movesLeft
                    break@generate
                }
            } while (movesLeft > 0)

        } while (true)
    }

    /**
     * The slot's top rank comes from its count. That card may go onto an empty column only if it
     * is a king, or onto a face-up card one rank higher and of the other colour.
     */
    fun canMoveFoundationToTableau(src: Int, dst: Int): Boolean {
        if (src !in 0..3 || dst !in 0..6) return false

        return foundations[src].first?.let { suit ->
            val rank = Rank.entries[foundations[src].second - 1]

            val tableauLast = tableau[dst].lastOrNull()

            !(tableauLast?.faceDown ?: false) && if (tableauLast == null) {
                rank == Rank.KING
            }
            else {
                tableauLast.card.weight.value - 1 == rank.value && tableauLast.card.suit.isBlack() != suit.isBlack()
            }
        } ?: false
    }


    /**
     * Only the card at startIndex is checked against dst; the cards above it move with it.
     * startIndex = size - 1 moves just the top card.
     */
    fun canMoveStack(src: Int, dst: Int, startIndex: Int): Boolean {
        if (src !in 0..6 || dst !in 0..6) return false
        if (src == dst) return false
        if (startIndex < 0 || startIndex >= tableau[src].size) return false
        val cut = tableau[src][startIndex]

        return canAppendToColumn(cut, dst)
    }

    fun canMoveWaste(dst: Int): Boolean {
        if (dst !in 0..6 || waste.size <= 0) return false
        val first = waste.last()

        return canAppendToColumn(first, dst)
    }

    /**
     * src -1 means the waste. Returns false when the card's suit owns another slot, or owns no
     * slot while fidx holds another suit. Otherwise the card's value must be one above the slot's
     * count.
     */
    fun canMoveToFoundation(src: Int, fidx: Int): Boolean {
        if (src !in -1..6 || fidx !in 0..3) return false

        val t = if (src == -1) waste else tableau[src]
        if (t.isEmpty()) return false
        // The nested returns exit the function early, and the last expression is the value the
        // next card needs. A clubs slot holding 4 accepts only a club of value 5, and an empty
        // slot needs value 1.
        val rank = t.last().card.suit.let { suit -> foundationIndexBySuit[suit.code - 1].let { x -> when (x) { null -> false; fidx -> true; else -> return false} }.let { if (!it && foundations[fidx].first != null) return false; }; foundations[fidx].second + 1 }

        return rank == t.last().card.weight.value
    }

    /**
     * Returns whether a card was turned up. The move methods store that as the Move's flipped flag
     * for undo.
     */
    fun flipTopIfHidden(at: Int): Boolean {
        val tab = tableau[at]
        if (tab.size > 0 && tab.last().faceDown) {
            tab.last().flip()
            return true
        }
        return false
    }

    /**
     * With an empty stock this recycles the waste instead of dealing, logs flipped false and
     * counts it in dealCount. Returns true only when a card was dealt.
     */
    @Synchronized
    fun dealFromStock(): Boolean {
        return if (stock.size == 0) {
            // Reversing keeps the deal order: waste [a, b, c] with c on top becomes stock [c, b,
            // a], so a is dealt first again.
            stock.addAll(waste.asReversed())
            waste.clear()
            stock.forEach { it.flip() }
            history.add(Move(Move.MoveType.DEAL_DECK, null, null, null, false))
            dealCount += 1
            false
        } else {
            waste.add(stock.last())
            stock.removeAt(stock.size - 1)
            waste.last().flip()
            history.add(Move(Move.MoveType.DEAL_DECK, null, null, null, true))
            true
        }
    }

    @Synchronized
    fun stockSize(): Int {
        return stock.size
    }

    /**
     * Tries moves in a fixed order and returns the first one found: a card to a foundation, then a
     * face-up run from a column with hidden cards, then the waste card to a column, then a whole
     * open column onto a non-empty column, and last a deal. The DEAL_DECK flag only says whether
     * the stock has cards, since dealFromStock decides for itself.
     */
    fun findHint(): Move {
        // foundation
        run {
            (-1..6).forEach { i ->
                (0..3).forEach { j ->
                    if (canMoveToFoundation(i, j)) {
                        return Move(Move.MoveType.TO_FOUNDATION, i, j, null, null)
                    }
                }
            }
        }

        // tableau
        run {
            // Keeps columns whose deepest card is face down. getOrNull leaves out empty columns.
            val buriedColumns = (0..6).mapNotNull { it.takeIf { tableau[it].getOrNull(0)?.faceDown == true } }.toList()
            buriedColumns.forEach { src ->
                (0..6).forEach { dst ->
                    if (dst == src) return@forEach
                    // index is the first face-up card, so the whole face-up run moves and the
                    // hidden card below can then be turned up.
                    val index = tableau[src].withIndex().find { !it.value.faceDown }?.index
                    if (index != null && canMoveStack(src, dst, index)) {
                        return Move(Move.MoveType.FROM_TABLEAU, src, dst, index, true)
                    }
                }
            }
        }

        // waste
        (0..6).firstOrNull { canMoveWaste(it) }?.let { return Move(Move.MoveType.FROM_WASTE, null, it, null, null) }

        // tableau
        val openColumns = (0..6).mapNotNull { it.takeIf { tableau[it].getOrNull(0)?.faceDown == false } }
            .toList()
        // Open columns are those whose deepest card is face up. Empty destinations are skipped, so
        // a column is never moved onto an empty one.
        openColumns.forEach { src ->
            (0..6).forEach { dst ->
                if (dst == src) return@forEach
                if (tableau[dst].isEmpty()) return@forEach
                if (canMoveStack(src, dst, 0)) {
                    return Move(Move.MoveType.FROM_TABLEAU, src, dst, 0, true)
                }
            }
        }

        // stock
        return Move(Move.MoveType.DEAL_DECK, null, null, null, stock.isNotEmpty())
    }

    /**
     * Pairs each element of c1 with each of c2, c1 outermost: [1, 2] and [x] give (1, x), (2, x).
     */
    fun <T, U> cartesianProduct(c1: Iterable<T>, c2: Iterable<U>): List<Pair<T, U>> =
        ArrayList<Pair<T, U>>().apply { for (t in c1) for (u in c2) add(Pair(t, u)) }

    @Synchronized
    fun getFoundations(): List<Pair<Suit?, Int>> {
        return foundations.toList() // Copy
    }

    @Synchronized
    fun getLastMove(): Move? {
        return history.lastOrNull()
    }

    @Synchronized
    fun getMoveCount(): Int {
        return history.size
    }

    @Synchronized
    fun getWasteCards(): List<Card> {
        return waste.map { it.card }
    }

    /**
     * A win needs all four slots at 13 cards.
     */
    @Synchronized
    fun isWon(): Boolean = foundations.all { v -> v.second == 13 }

    /**
     * Only a slot holding exactly one card may move, and only to an empty slot; the suit map
     * follows it.
     */
    @Synchronized
    fun moveBetweenFoundations(src: Int, dst: Int): Boolean {
        if (src !in 0..3 || dst !in 0..3) return false
        if (foundations[src].second != 1) return false
        if (foundations[dst].first != null) return false

        foundations[dst] = foundations[src]
        foundationIndexBySuit[foundations[src].first!!.code - 1] = dst
        foundations[src] = Pair(null, 0)

        history.add(Move(Move.MoveType.BETWEEN_FOUNDATION, src, dst, null, null))

        return true
    }

    /**
     * Rebuilds the slot's top card from its suit and count, puts it face up on the column, then
     * lowers the slot with removeFromFoundation.
     */
    @Synchronized
    fun moveFoundationToTableau(src: Int, dst: Int): Boolean {
        if (!canMoveFoundationToTableau(src, dst)) return false

        val v = foundations[src]
        val suit = v.first!!
        val rank = v.second.let { r -> Rank.entries[r - 1] }
        val card0 = Card(suit, rank)
        val card = FaceCard(card0, false)

        tableau[dst].add(card)
        removeFromFoundation(src)

        history.add(Move(Move.MoveType.FROM_FOUNDATION, src, dst, null, null))

        return true
    }

    /**
     * moved is a view, so addAll copies the run to dst and clear removes it from src. position0 is
     * stored so undoMove can cut the run from dst again.
     */
    @Synchronized
    fun moveStackToTableau(src: Int, dst: Int, startIndex: Int): Boolean {
        if (!canMoveStack(src, dst, startIndex)) return false

        val moved = tableau[src].subList(startIndex, tableau[src].size)
        val position0 = tableau[dst].size
        tableau[dst].addAll(moved)
        moved.clear()

        // The run's departure may leave a face-down top on src. Turning it up is part of this move
        // and is recorded.
        val flipped = flipTopIfHidden(src)

        history.add(Move(Move.MoveType.FROM_TABLEAU, src, dst, position0, flipped))

        return true
    }

    @Synchronized
    fun moveWasteToTableau(dst: Int): Boolean {
        if (!canMoveWaste(dst)) return false

        tableau[dst].add(waste.last())
        waste.removeAt(waste.size - 1)

        history.add(Move(Move.MoveType.FROM_WASTE, null, dst, null, null))

        return true
    }

    @Synchronized
    fun moveToFoundation(src: Int, fidx: Int): Boolean {
        if (!canMoveToFoundation(src, fidx)) return false

        val deck = if (src == -1) waste else tableau[src]
        addToFoundation(fidx, deck.last())
        deck.removeAt(deck.size - 1)

        // The waste holds no hidden cards, so waste moves never record a flip.
        val flipped = if (src == -1) false else flipTopIfHidden(src)

        history.add(Move(Move.MoveType.TO_FOUNDATION, src, fidx, null, flipped))

        return true
    }

    /**
     * Taking the last card empties the slot and frees its suit in the map; otherwise only the
     * count drops.
     */
    fun removeFromFoundation(src: Int) {
        if (foundations[src].second == 1) {
            foundationIndexBySuit[foundations[src].first!!.code - 1] = null
            foundations[src] = Pair(null, 0)
        } else {
            foundations[src] = Pair(foundations[src].first, foundations[src].second - 1)
        }
    }

    /**
     * Makes no checks, so callers must pass the next card of the slot's suit. It sets the suit
     * even on an empty slot and points the suit map here.
     */
    fun addToFoundation(fidx: Int, card: FaceCard) {
        foundations[fidx] = Pair(card.card.suit, foundations[fidx].second + 1)
        foundationIndexBySuit[card.card.suit.code - 1] = fidx
    }

    /**
     * Methods 0 and 1 deal the columns in random order and pick cards at random. Each pick is
     * retried up to 50 times while it matches the isEqualToAny checks, and after 50 tries the last
     * pick stays. Any other resetMethod uses generateSolvableGame. Every path repeats until the
     * hint solver wins a deal within 150 moves.
     */
    fun resetGame() {
        when(resetMethod) {
            0 -> synchronized(this) {
                val isEqualToAny = EitherAnyMatch(AlternatingRun, SameColorSameRank)

                createSolvableGame@ do {
                    score = 0
                    dealCount = 0

                    history.clear()
                    tableau.forEach { it.clear() }
                    waste.clear()
                    stock.clear()
                    movesBeforeDealByHint = -1
                    (0..3).forEach { i ->
                        foundations[i] = Pair(null, 0)
                        foundationIndexBySuit[i] = null
                    }

                    // generate a full deck of card
                    val deck0 = Suit.entries.flatMap { s -> Rank.entries.map { r -> FaceCard(Card(s, r), false) } }

                    val deck = deck0.shuffled().toMutableList()

                    val firstThree = mutableListOf<FaceCard>()
                    val secondngo = mutableListOf<FaceCard>()

                    // Set once the card one rank above the first-dealt top card has been placed,
                    // so that happens at most once per deal.
                    var firstngo = false

                    // Columns are visited in shuffled order, so firstThree[0] is the top card of
                    // the column dealt first, not necessarily column 0.
                    for (entry in tableau.withIndex().shuffled()) {
                        val (i, v) = entry
                        for (j in 0..i) {
                            val lo = when {
                                // Only cards four or more from the top get this draw, and they
                                // start hidden.
                                j > 2 -> {
                                    var x = 0
                                    var tries = 0
                                    while (tries < 50) {
                                        tries++
                                        // the higher-ranked of two random cards
                                        x = listOf(Random.nextInt(deck.size), Random.nextInt(deck.size)).maxByOrNull { deck[it].card.weight.value }!!
                                        // The loop stops at the first pick that fails the check.
                                        // If all 50 match, x keeps the 50th pick.
                                        if (!isEqualToAny(firstThree, deck[x])) break
                                    }
                                    x
                                }
                                // The one-time placement works as in generateSolvableGame, with
                                // the suit from NextSuit. If that card was already dealt, the
                                // random branch below is used.
                                j == 0 && !firstngo && firstThree.size >= 1 -> {
                                    val nextRank = Rank.fromValue(firstThree[0].card.weight.value + 1)
                                    if (nextRank != null) {
                                        val ind = deck.indexOf(FaceCard(Card(NextSuit(firstThree[0].card.suit), nextRank), false))
                                        if (ind >= 0) {
                                            firstngo = true
                                            ind
                                        }
                                        else {
                                            null
                                        }
                                    }
                                    else {
                                        null
                                    }
                                }
                                else -> {
                                    null
                                }
                            }

                            // Any position not filled above gets a random pick under the same
                            // 50-try rule.
                            val x = lo ?: run {
                                var s = 0
                                var tries = 0
                                while (tries < 50) {
                                    tries++
                                    s = Random.nextInt(deck.size)
                                    if (!isEqualToAny(firstThree, deck[s])) break
                                }
                                s
                            }
                            (if (j <= 2) firstThree else secondngo)
                                .also { it.add(deck[x]) }
                            v.add(deck[x])
                            deck.removeAt(x)
                        }
                        v.reverse()
                        v.subList(0, i).forEach { it.flip() }
                    }

                    stock.addAll(deck)
                    stock.forEach { it.flip() }

                    var movesLeft = 150
                    val save = serializeState()
                    solve@ do {
                        movesLeft -= 1

                        val hint = findHint()
                        // Unlike generateSolvableGame, an early deal hint is only recorded here
                        // and never rejects the deal.
                        hint.let { i ->
                            if (i.type == Move.MoveType.DEAL_DECK && movesBeforeDealByHint == -1) {
                                movesBeforeDealByHint = 150 - movesLeft - 1
                            }
                            applyMove(i)
                        }

                        if (isWon()) {
                            loadState(save)
                            movesByHint = 150 - movesLeft
                            break@createSolvableGame
                        }
                    } while (movesLeft > 0)

                } while (true)
            }
            // Differs from method 0 only in its checks and suit choice. isEqualToAny1 tests a pick
            // against the cards already in this column and isEqualToAny2 against firstThree, and
            // the placed card's suit comes from NextSuitAlt.
            1 -> synchronized(this) {
                val isEqualToAny1 = AnyMatch(AlternatingRunCapped)
                val isEqualToAny2 = AnyMatchAlt(SameColorSameRankAlt)

                createSolvableGame1@ do {
                    score = 0
                    dealCount = 0

                    history.clear()
                    tableau.forEach { it.clear() }
                    waste.clear()
                    stock.clear()
                    movesBeforeDealByHint = -1
                    (0..3).forEach { i ->
                        foundations[i] = Pair(null, 0)
                        foundationIndexBySuit[i] = null
                    }

                    // generate a full deck of card
                    val deck0 = Suit.entries.flatMap { s -> Rank.entries.map { r -> FaceCard(Card(s, r), false) } }

                    val deck = deck0.shuffled().toMutableList()

                    val firstThree = mutableListOf<FaceCard>()
                    val secondngo = mutableListOf<FaceCard>()

                    var firstngo = false
                    for (entry in tableau.withIndex().shuffled()) {
                        val (i, v) = entry
                        for (j in 0..i) {
                            val lo = when {
                                j > 2 -> {
                                    var x = 0
                                    var tries = 0
                                    while (tries < 50) {
                                        tries++
                                        // the higher-ranked of two random cards
                                        x = listOf(Random.nextInt(deck.size), Random.nextInt(deck.size)).maxByOrNull { deck[it].card.weight.value }!!
                                        // A pick is kept only when neither check matches it.
                                        if (!(isEqualToAny1(v, deck[x]) || isEqualToAny2(firstThree, deck[x]))) break
                                    }
                                    x
                                }
                                j == 0 && !firstngo && firstThree.size >= 1 -> {
                                    val nextRank = Rank.fromValue(firstThree[0].card.weight.value + 1)
                                    if (nextRank != null) {
                                        val ind = deck.indexOf(FaceCard(Card(NextSuitAlt(firstThree[0].card.suit), nextRank), false))
                                        if (ind >= 0) {
                                            firstngo = true
                                            ind
                                        } else {
                                            null
                                        }
                                    } else {
                                        null
                                    }
                                }
                                else -> {
                                    null
                                }
                            }

                            val x = lo ?: run {
                                var s = 0
                                var tries = 0
                                while (tries < 50) {
                                    tries++
                                    s = Random.nextInt(deck.size)
                                    if (!(isEqualToAny1(v, deck[s]) || isEqualToAny2(firstThree, deck[s]))) break
                                }
                                s
                            }
                            (if (j <= 2) firstThree else secondngo)
                                .also { it.add(deck[x]) }
                            v.add(deck[x])
                            deck.removeAt(x)
                        }

                        v.reverse()
                        v.subList(0, i).forEach { it.flip() }
                    }

                    stock.addAll(deck)
                    stock.forEach { it.flip() }

                    var movesLeft = 150
                    val save = serializeState()
                    solve@ do {
                        movesLeft -= 1

                        val hint = findHint()
                        hint.let { i ->
                            if (i.type == Move.MoveType.DEAL_DECK && movesBeforeDealByHint == -1) {
                                movesBeforeDealByHint = 150 - movesLeft - 1
                            }
                            applyMove(i)
                        }

                        if (isWon()) {
                            loadState(save)
                            movesByHint = 150 - movesLeft
                            break@createSolvableGame1
                        }
                    } while (movesLeft > 0)

                } while (true)
            }
            else -> {
                generateSolvableGame()
            }
        }
        // Runs after any branch has produced a winning deal.
        Log.d("Calvenex", "Reset game, movesByHint($movesByHint), movesBeforeDealDeckByHint($movesBeforeDealByHint), resetMethod($resetMethod)")
    }

    @Synchronized
    fun serializeState(): ByteArray {
        // The score is written as four bytes, little-endian: 300 becomes 44, 1, 0, 0, and
        // loadState adds them back as 44 + (1 shl 8).
        val lst = mutableListOf<Byte>()

        // score
        lst.addAll((0..3).map { (score shr it * 8).toByte() })

        // foundations
        lst.addAll(foundations.map { (if (it.first == null) 0 else it.first!!.code shl 4).or(it.second).toByte() })

        // moves by hint
        lst.addAll((0..1).map { (movesByHint shr it * 8).toByte() })

        // decks
        lst.addAll(waste.map { it.encode() })
        lst.add(0xFF.toByte())
        lst.addAll(stock.map { it.encode() })
        lst.add(0xFF.toByte())
        // Every column, even an empty one, gets its own terminator, so loadState reads exactly
        // seven runs.
        lst.addAll(tableau.flatMap { it.let { t -> t.map { c -> c.encode() } + listOf(0xFF.toByte()) } })

        // history
        lst.addAll(history.flatMap { it.toBytes() })

        // data end marker followed by a zero byte
        lst.add(0xFF.toByte())
        // This pair is the trailer that loadState detects; the movesByHint bytes are read only
        // when it is present.
        lst.add(0.toByte())

        return lst.toByteArray()
    }

    /**
     * Calls the checked move method and returns its result. For FROM_TABLEAU, position is used as
     * the source start index, as findHint sets it. flipped is never passed on, because the move
     * methods work it out.
     */
    fun applyMove(mv: Move): Boolean {
        return when (mv.type) {
            Move.MoveType.TO_FOUNDATION -> moveToFoundation(mv.from!!, mv.to!!)
            Move.MoveType.FROM_FOUNDATION -> moveFoundationToTableau(mv.from!!, mv.to!!)
            Move.MoveType.BETWEEN_FOUNDATION -> moveBetweenFoundations(mv.from!!, mv.to!!)
            Move.MoveType.FROM_TABLEAU -> moveStackToTableau(mv.from!!, mv.to!!, mv.position!!)
            Move.MoveType.FROM_WASTE -> moveWasteToTableau(mv.to!!)
            Move.MoveType.DEAL_DECK -> dealFromStock()
        }
    }

    /**
     * A face-down card never moves, and nothing goes on a face-down top. An empty column takes
     * only a king; otherwise the card must be one rank below the top and of the other colour, such
     * as a red 9 on a black 10.
     */
    fun canAppendToColumn(card: FaceCard, dst: Int): Boolean {
        val tab = tableau[dst]
        val last = tab.lastOrNull()

        if (card.faceDown) {
            return false
        }
        if (last != null && last.faceDown) {
            return false
        } else if (last == null) {
            return card.card.weight == Rank.KING
        } else {
            val weight = last.card.weight.value
            return weight - 1 == card.card.weight.value && last.card.suit.isBlack() != card.card.suit.isBlack()
        }
    }
}
