/*
 * A MotionLayout that draws and animates a seven-column solitaire game whose rules and state live
 * in a CalvenexGame model. The model is changed first. For an animated move, getMovingCards writes
 * target positions into endConstraintSet, startTransition plays one transition from
 * startConstraintSet, and the transition's endCallback then updates the view lists (piles, waste,
 * foundationViews, foundationStacks, cardPositions) and re-clones both sets with applyConstraints.
 * Setup runs in two stages: onFinishInflate builds guidelines, base views and the transition, and
 * the first onLayout sizes cards, runs resetGame and plays an opening transition that enables
 * input. Host code watches or vetoes moves, undos and game over through the listener lambdas.
 */
package com.galrafen.calvenex.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.media.SoundPool
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.motion.widget.MotionScene
import androidx.constraintlayout.motion.widget.MotionScene.Transition
import androidx.constraintlayout.motion.widget.TransitionBuilder
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.END
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.START
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.constraintlayout.widget.Guideline
import c.k.a.cards.Card
import c.k.a.cards.CalvenexGame
import c.k.a.cards.CalvenexGame.Move
import c.k.a.cards.Rank
import app.calvenex.ui.BlankType
import app.calvenex.ui.BlankType.BACK
import app.calvenex.ui.BlankType.DECK_BASE
import app.calvenex.ui.BlankType.DECK_EMPTY_BASE
import app.calvenex.ui.BlankType.FOUNDATION_BASE
import app.calvenex.ui.BlankType.PILE_BASE
import app.calvenex.ui.CardClickListener
import app.calvenex.ui.CardImageView
import app.calvenex.ui.DragTouchListener
import app.calvenex.ui.StockClickListener
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Needs the (Context, AttributeSet) constructor, so it is built by layout inflation.
 * Constraint-based placement only works after the first onLayout sets cardWidth.
 */
@Suppress("unused")
class CalvenexWidget(context: Context, attrs: AttributeSet): MotionLayout(context, attrs) {

    /**
     * Passed to beforeMoveListener and afterMoveListener so the host can tell which input produced
     * a move. Within this class only runAutoMove passes AUTO_COMPLETE.
     */
    enum class MoveTrigger {
        CLICK, DRAG, AUTO_COMPLETE
    }
    
    // Constructor vars
    private var laidOut = false
    /**
     * Set by loadGame when it is called before the first layout. onLayout then rebuilds from the
     * loaded state instead of dealing a new game, and clears the flag.
     */
    private var loadPending = false
    /**
     * Checked by playSound on every call. It is false by default, so nothing plays until the host
     * turns it on.
     */
    var soundOn = false
    /**
     * Assigned from a Default-dispatcher coroutine in onFinishInflate and set back to null on
     * detach. While it is null, playSound silently skips playback.
     */
    private var soundPool: SoundPool? = null
    /**
     * Sample IDs returned by SoundPool.load. They hold 0 until the loading coroutine in
     * onFinishInflate assigns them.
     */
    private var moveToFoundationSound = 0
    @JvmField var invalidMoveSound = 0
    private var moveSound = 0
    /**
     * Start and end states of the single forwardTransition. applyConstraints re-clones both from
     * the live layout, so each animation starts from the current arrangement and getMovingCards
     * only edits the end set.
     */
    internal lateinit var startConstraintSet: ConstraintSet
    internal lateinit var endConstraintSet: ConstraintSet
    /**
     * The only transition, built in onFinishInflate with animationDuration. tryAutoComplete
     * overwrites its duration.
     */
    internal lateinit var forwardTransition: Transition
    /**
     * Holds the ready flag that isBusy reads and the one-shot endCallback run after each
     * animation.
     */
    lateinit var transitionListener: TransitionListener

    // Card-bound vars
    lateinit var foundationViews: MutableList<CardImageView>
    /**
     * Per foundation, the view of its top card, placed with elevation 1 over foundationViews[f].
     * foundationViews[f] shows the card beneath it, or FOUNDATION_BASE. The entry is null while a
     * foundation is empty.
     */
    private val foundationStacks = MutableList<CardImageView?>(4) { null } // Populated stacks, used for dragging
    /**
     * Seven placeholder views, one per column, laid out as stacked card 0. getPileRect and
     * getPileRangeRect measure from them.
     */
    lateinit var pileBases: List<CardImageView>
    /**
     * Stock views in column 6. updateDeckViews picks their drawables from the stock size, and the
     * bottom edge of deckBase is the anchor every tableau card hangs from in constrainStackedCard.
     */
    internal lateinit var deckTop: CardImageView
    internal lateinit var deckBase: CardImageView

    // Guidelines
    private lateinit var guidelineIDs: List<Int>
    /**
     * Start/end guideline pairs for the three waste slots. Each slot is one column wide and is
     * shifted by guidelineSpacing columns per index. Unmirrored, slot 0 spans 4.33/7 to 5.33/7 of
     * the width and slot 1 spans 4.58/7 to 5.58/7.
     */
    private lateinit var wasteGuidelines: List<Pair<Guideline, Guideline>>
    private lateinit var background: ImageView

    // Features
    private var cardWidth: Float? = null
    /**
     * Margins are fractions of cardWidth. With a width of 700 px, cardWidth is 100, side margins
     * are 5 px, the top margin is 20 px, and each stacked card sits 33 px below the one before.
     */
    private val sideMarginRatio = 0.05
    private val topMarginRatio = 0.2
    private val pileOffsetRatio = 0.33
    /**
     * Fraction of a column between consecutive waste slots, used both at inflation and when the
     * mirror setting changes.
     */
    private val guidelineSpacing = 0.25f
    /**
     * Durations in milliseconds. animationDuration is applied to forwardTransition once in
     * onFinishInflate, and tryAutoComplete replaces it with animationDurationAutoComplete.
     */
    var animationDuration = 150
    var animationDurationHint = 250
    var animationDurationAutoComplete = 80
    @JvmField val cardPadding = 20
    @JvmField val dragDelay = 150

    /**
     * Main-thread scope for animation timers, move computation, sound loading and resets.
     * onDetachedFromWindow cancels it.
     */
    @JvmField val scope = MainScope() + CoroutineName("CalvenexWidget")

    // state
    var game = CalvenexGame(CalvenexGame.formatVersion, null)
        /**
         * No method here reassigns it; loadGame copies state into this same instance instead.
         */
        private set
    // Card views of each tableau pile, bottom card first
    @JvmField val piles = List(7) { ArrayList<CardImageView>() }
    // Elements ordered top (last drawn) at highest index
    private val waste = ArrayList<CardImageView>() // at most 3 cards
    // Card view ID -> (pile, position); foundations are stored as -index-1, the waste as -5
    @JvmField val cardPositions = HashMap<Int, Pair<Int, Int>>()
    /**
     * Replaced on every updatePossibleMoves call with a new Deferred holding moves in preference
     * order. hintIndex is reset to 0 at the same time.
     */
    internal var possibleMovesJob: Deferred<List<Move>>? = null
    /**
     * Computed synchronously in updatePossibleMoves, so it already reflects the latest model when
     * runAutoMove reads it on the next step.
     */
    private var hintMove: Move? = null
    internal var hintIndex = 0
    /**
     * True once no tableau card is face down. tryAutoComplete refuses to start while it is false.
     */
    var canAutoComplete = false
        private set

    /**
     * Set for the whole of resetGame. It both rejects an overlapping reset and makes isBusy report
     * true.
     */
    private val resetting = AtomicBoolean(false)
    /**
     * Forces isBusy to true until setEnabled(true) clears it.
     */
    @JvmField var inputOverride = false

    // Listeners
    internal var onReadyListener: ((CalvenexWidget) -> Unit)? = null
    /**
     * Runs after the game has already applied the move. Returning false makes shouldAllowMove undo
     * it in the model.
     */
    internal var beforeMoveListener: ((CalvenexWidget, Move, MoveTrigger) -> Boolean)? = null
    internal var afterMoveListener: ((CalvenexWidget, Move, MoveTrigger) -> Unit)? = null
    internal var afterUndoListener: ((CalvenexWidget, Move) -> Unit)? = null
    internal var gameOverListener: ((CalvenexWidget) -> Unit)? = null
    @JvmField internal var onDragFailedListener: ((CalvenexWidget) -> Unit)? = null
    internal var onClickFailedListener: ((CalvenexWidget) -> Unit)? = null

    // api
    var mirrorLayout = false
        set(value) {
            // Assigning the current value is a no-op, so the drawables and constraints are not
            // redone.
            if (value == field) return
            field = value
            // The drawable maps are set through the class, not an instance, so the swap reaches
            // every CardImageView at once.
            if (value) {
                CardImageView.suitDrawableMap = CardImageView.suitResourcesMap.second
                CardImageView.weightDrawableMap = CardImageView.weightResourcesMap.second
            } else {
                CardImageView.suitDrawableMap = CardImageView.suitResourcesMap.first
                CardImageView.weightDrawableMap = CardImageView.weightResourcesMap.first
            }
            // Mirrored slots start at 5/3 columns and step left. Slot 0 spans 1.67/7 to 2.67/7 and
            // slot 1 spans 1.42/7 to 2.42/7.
            wasteGuidelines.forEachIndexed { i, pair ->
                val gapStart = if (value) 5f else 13f
                val direction = if (value) -1 else 1
                pair.first.setGuidelinePercent((gapStart / 3 + direction * i * guidelineSpacing) / 7)
                pair.second.setGuidelinePercent(((gapStart + 3f) / 3 + direction * i * guidelineSpacing) / 7)
            }
            // Each existing card view rebinds its images so the swapped maps take effect.
            waste.forEach(CardImageView::updateDrawables)
            foundationStacks.forEach { it?.updateDrawables() }
            foundationViews.forEach(CardImageView::updateDrawables)
            piles.forEach { list ->
                list.forEach {
                    it.updateDrawables()
                }
            }
            // cardWidth is still null before the first layout, and constrainHorizontal would fail
            // on it. Until then only drawables and guideline percentages change, and onLayout
            // later places everything using the new setting.
            if (!laidOut) return
            // Reapplies only horizontal anchors. constrainHorizontal maps column c to 6 - c when
            // mirrored, so the stock (column 6) ends up at the left edge.
            applyConstraintChange {
                foundationStacks.forEachIndexed { f, view ->
                    view?.also { constrainHorizontal(it.id, f) }
                }
                foundationViews.forEachIndexed { f, view ->
                    constrainHorizontal(view.id, f)
                }
                constrainHorizontal(deckBase.id, 6)
                constrainHorizontal(deckTop.id, 6)
                pileBases.forEachIndexed { i, view ->
                    constrainHorizontal(view.id, i)
                }
                piles.forEachIndexed { t, list ->
                    list.forEach {
                        constrainHorizontal(it.id, t)
                    }
                }
            }
            // Brings both transition sets up to date so the next animation does not start from the
            // unmirrored positions.
            applyConstraints()
        }

    /**
     * Write-only. It changes visibility only for foundation top cards and tableau views, and only
     * in the live layout. Callers follow it with applyConstraints when the transition sets must
     * match.
     */
    internal var cardVisibility: Boolean
        get() = throw UnsupportedOperationException("Getter is not implemented.")
        set(value) {
            val visibility = if (value) View.VISIBLE else View.INVISIBLE
            applyConstraintChange {
                foundationStacks.filterNotNull().forEach {
                    this.getConstraint(it.id).propertySet.visibility = visibility
                }
                piles.forEach {
                    it.forEach { imageView ->
                        this.getConstraint(imageView.id).propertySet.visibility = visibility
                    }
                }
            }
        }
    

    /**
     * Each call gives the view a new click listener and a drag listener with new shared holders.
     * Calling it again on a view starts its drag state from scratch.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setDraggable(view: CardImageView) {
        // Mutable boxes shared between the touch listener and this call. The activation time
        // starts at the moment of binding.
        val offset = Ref.ObjectRef<PointF>().apply { element = PointF() }
        val dragEnabled = Ref.BooleanRef()
        val draggedCards = Ref.ObjectRef<Iterable<CardImageView>>().apply { element = emptyList() }
        val timeDragActivated = Ref.LongRef().apply { element = SystemClock.uptimeMillis() }

        view.setOnClickListener(CardClickListener(this))

        view.setOnTouchListener(
            DragTouchListener(this, draggedCards, view, offset, timeDragActivated, dragEnabled)
        )
    }

    /**
     * Returns false when busy or when some pile still holds a hidden card. ready stays true for the
     * whole chain because resumeOnEnd is false, so input is blocked until runAutoMove sees a win or
     * a vetoed step.
     */
    fun tryAutoComplete(): Boolean {
        if (isBusy()) return false
        if (!canAutoComplete) return false
        // Every step of the chain uses the shorter auto-complete duration.
        forwardTransition.duration = animationDurationAutoComplete
        transitionListener.ready = true
        // With resumeOnEnd false, endAction leaves ready set between steps. Only runAutoMove
        // clears it.
        transitionListener.resumeOnEnd = false
        runAutoMove()
        return true
    }

    /**
     * Plays one step of auto-complete: it applies hintMove to the model, animates the moving
     * views, and from the endCallback updates the views and calls itself again. Since the tableau
     * has no hidden cards, hintMove is either a foundation move or a deal. Steps repeat until
     * isWon or a veto.
     */
    private fun runAutoMove() {
        // The win check comes first. ready must be cleared here because resumeOnEnd is false, so
        // endAction will not release input.
        if (game.isWon()) {
            notifyGameOver()
            transitionListener.ready = false
            return
        }
        val move = hintMove ?: throw RuntimeException("Should not happen")
        // The game applies the move first. View bookkeeping waits for the animation to end. For
        // non-foundation moves the callback from applyMove is passed to dealFromStock.
        val callback = game.applyMove(move)
        // If the listener vetoes, the move is already undone and the chain stops here, freeing
        // input.
        if (!shouldAllowMove(MoveTrigger.AUTO_COMPLETE)) {
            transitionListener.ready = false
            return
        }
        // updatePossibleMoves runs on the post-move model now, so the next call finds its hintMove
        // ready.
        move.playMoveSound()
        updatePossibleMoves()
        
        notifyAfterMove(MoveTrigger.AUTO_COMPLETE)
        // execute is deferred to the animation's end, because getMovingCards below must read the
        // views in their pre-move places.
        val execute: () -> Unit = when (move.type) {
            Move.MoveType.TO_FOUNDATION -> {
                {
                    val from = move.from!!
                    // Game moves use -1 for the waste, while the view bookkeeping uses -5.
                    // refreshPile ignores negative sources.
                    moveToFoundation(if (from >= 0) from else -5, move.to!!)
                    // Turns up the card left on top of the source pile once its view has been
                    // moved away.
                    refreshPile(from)
                }
            }
            else -> {
                { dealFromStock(callback) }
            }
        }
        // Besides listing the views, this writes their destinations into endConstraintSet.
        val affectedViews = getMovingCards(move)
        
        // Elevation is copied into the start set, and a translationZ of 128 is given in the end
        // set, so the moving cards pass over the others.
        affectedViews.forEach {
            startConstraintSet.setElevation(it.id, it.elevation)
            endConstraintSet.setTranslationZ(it.id, 128f)
        }
        transitionListener.apply {
            // Reapplying the start set first drops the temporary end positions and translationZ.
            // execute then sets the real constraints, applyConstraints re-clones both sets, and
            // the callback clears itself before the recursive step installs a new one.
            endCallback = {
                startConstraintSet.applyTo(this@CalvenexWidget)
                execute()
                applyConstraints()
                endCallback = null
                runAutoMove()
            }
            startTransition()
        }
    }

    /**
     * Fires only when the model is won, so callers can call it after any state change.
     */
    fun notifyGameOver() {
        if (game.isWon()) {
            gameOverListener?.invoke(this)
        }
    }

    /**
     * Reveals the top view of a pile whose model card is now face up. It returns early for
     * negative sources, empty piles, or a top view that already shows a card. Only the last view
     * is rebound; those below keep their faces.
     */
    fun refreshPile(pile: Int) {
        if (pile < 0) return
        if (piles[pile].run { isEmpty() || last().card != null }) return
        // Reads the tableau under the same lock that updatePossibleMoves and resetGame take.
        // Face-down cards become null.
        val cards = synchronized(game) {
            game.tableau[pile].map {
                if (!it.faceDown) it.card else null
            }
        }
        val pileViews = piles[pile]
        pileViews.last().bind(cards.last())
        // The view is non-null because the isEmpty check above has already returned for empty
        // piles.
        setDraggable(pileViews.lastOrNull()!!)
    }

    /**
     * Used when undoing a move that had revealed a pile's top card. The card shows its back again
     * and loses its listeners, so it cannot be clicked or dragged. The pile must not be empty.
     */
    internal fun flipTopCardFaceDown(pile: Int) {
        piles[pile].lastOrNull()!!.apply {
            setCard(BACK)
            setOnClickListener(null)
            setOnTouchListener(null)
        }
    }

    /**
     * true draws the model's newest waste card into the waste views. false removes every waste
     * view (the stock was refilled from the waste). The deck views are refreshed in both cases.
     */
    fun dealFromStock(dealt: Boolean) {
        if (!dealt) {
            // Only the top waste view has a cardPositions entry, so only that one is removed.
            if (waste.isNotEmpty()) cardPositions.remove(waste.last().id)
            waste.forEach { this.removeView(it) }
            waste.clear()
        } else {
            drawFromDeck(null)
        }
        updateDeckViews()
    }

    /**
     * Returns bounds in this layout's coordinates from the view's current x and y, or null for an
     * index outside 0..3.
     */
    fun getFoundationRect(row: Int): RectF? {
        val view = foundationViews.getOrNull(row) ?: return null
        return RectF(view.x, view.y, view.x + view.width, view.y + view.height)
    }

    /**
     * Offsets the column's base rect down by position stacked cards. With cardWidth 100, position
     * 3 lands 99 px lower. It fails on the null cardWidth before the first layout.
     */
    fun getPileRect(row: Int, position: Int): RectF? {
        val view = pileBases.getOrNull(row) ?: return null
        var rect = RectF(view.x, view.y, view.x + view.width, view.y + view.height)
        val cardOffset = PointF(0f, (cardWidth!! * pileOffsetRatio * position).toFloat())
        rect = RectF(rect)
        rect.offset(cardOffset.x, cardOffset.y)
        return rect
    }

    /**
     * Covers cards position through endPosition. With cardWidth 100, position 2 and endPosition 5,
     * the top moves down 66 px and the bottom extends 99 px further.
     */
    fun getPileRangeRect(row: Int, position: Int, endPosition: Int): RectF? {
        val view = pileBases.getOrNull(row) ?: return null
        var rect = RectF(view.x, view.y, view.x + view.width, view.y + view.height)
        val cardOffset = PointF(0f, (cardWidth!! * pileOffsetRatio * position).toFloat())
        rect = RectF(rect)
        rect.offset(cardOffset.x, cardOffset.y)
        rect.bottom += (cardWidth!! * pileOffsetRatio * (endPosition - position)).toFloat()
        return rect
    }

    /**
     * Null when fewer than index + 1 waste views exist. Index 0 is the oldest of the visible waste
     * cards.
     */
    fun getWasteRect(index: Int): RectF? {
        val view = waste.getOrNull(index) ?: return null
        return RectF(view.x, view.y, view.x + view.width, view.y + view.height)
    }

    /**
     * Locations 0 and 7 are the layout's edges: 0 equals ConstraintSet.PARENT_ID. Locations 1 to 6
     * are the column guidelines, so location 3 is the guideline at 3/7 of the width.
     */
    fun getGuidelineId(location: Int): Int {
        return when(location) {
            0, 7 -> 0
            else -> guidelineIDs[location - 1]
        }
    }

    /**
     * Edits a copy of the live constraints and applies it immediately. The transition sets stay
     * unchanged until applyConstraints runs.
     */
    private fun applyConstraintChange(change: ConstraintSet.() -> Unit) {
        ConstraintSet().apply {
            this.clone(this@CalvenexWidget)
            this.change()
            this.applyTo(this@CalvenexWidget)
        }
    }

    /**
     * Reveals all tableau and foundation cards and carries the change into both transition sets.
     */
    fun showAllCards() {
        cardVisibility = true
        applyConstraints()
    }

    /**
     * With no last move or no listener the move is allowed. A veto undoes the move in the model
     * with undo(false), and no view changes here.
     */
    fun shouldAllowMove(moveDetails: MoveTrigger): Boolean {
        val allow = game.getLastMove()?.let { beforeMoveListener?.invoke(this, it, moveDetails) } ?: true
        if (!allow) game.undo(false)
        return allow
    }

    /**
     * Returns null when there is no last move or no listener is set.
     */
    fun notifyAfterMove(trigger: MoveTrigger): Unit? {
        return game.getLastMove()?.let { move ->
            afterMoveListener?.invoke(this, move, trigger)
        }
    }

    /**
     * Input is refused while forced off, while an animation or auto-complete holds ready, while
     * disabled, or during a reset.
     */
    fun isBusy(): Boolean = inputOverride || transitionListener.ready || !isEnabled || resetting.get()

    /**
     * Copies the state by serializing and reloading, so the passed game is not shared with the
     * widget. Before the first layout, only the model is updated and the view rebuild is left to
     * onLayout.
     */
    fun loadGame(_game: CalvenexGame) {
        game.loadState(_game.serializeState())
        updatePossibleMoves()
        if (laidOut) {
            // resetGame is a suspend function, so it runs in a coroutine. recreate true clears the
            // old views, and newGame false rebuilds the waste and foundations from the model.
            scope.launch(Dispatchers.Main) {
                this@CalvenexWidget.resetGame(true, false)
                this@CalvenexWidget.showAllCards()
            }
        } else {
            loadPending = true
        }
    }
    
    /**
     * Reverses a foundation move in the views. The stack view goes back to source, and the card
     * beneath is promoted to the stack, with a new view for the next lower card placed under it.
     * Example: with 4 over 5 of a suit, the 5 leaves, the 4 becomes the stack view, and a new view
     * shows the 3. If the card beneath was an ace, the new view is FOUNDATION_BASE.
     */
    fun moveFoundationToTableau(foundation: Int, source: Int, flipped: Boolean) {
        val foundationView = foundationStacks[foundation] ?: return
        // The view below the moved card becomes the foundation's top card again
        val currentFoundationTopView = foundationViews[foundation]
        val currentFoundationTopCard = currentFoundationTopView.card
        // The view beneath shows only the base, so the foundation becomes empty.
        if (currentFoundationTopCard == null) {
            foundationStacks[foundation] = null
        } else {
            foundationStacks[foundation] = currentFoundationTopView
            setDraggable(currentFoundationTopView)
            cardPositions[currentFoundationTopView.id] = Pair(-foundation-1, 0)

            foundationViews[foundation] = CardImageView.create(this,
                if (currentFoundationTopCard.weight == Rank.ACE) FOUNDATION_BASE
                else Card(currentFoundationTopCard.suit, Rank.fromValue(currentFoundationTopCard.weight.value - 1)!!)
            )
            // constrain the new bottom foundation view, and the top one lying on it
            applyConstraintChange {
                constrainCardInPile(foundationViews[foundation].id, foundation, 0)
                constrainCardInPile(currentFoundationTopView.id, foundation, 1)
            }
        }

        // The previous top card is flipped face down before the view is appended, so the flip
        // reaches that card and not the returning one.
        if (source >= 0) {
            applyConstraintChange {
                constrainStackedCard(foundationView.id, source, piles[source].size)
            }
            cardPositions[foundationView.id] = Pair(source, piles[source].size)
            if (flipped) flipTopCardFaceDown(source)
            piles[source].add(foundationView)
        } else if (source == -5) {
            this.removeView(foundationView)
            drawFromDeck(null)
        } else {
            throw RuntimeException("Undo: Call moveToFoundation instead")
        }
    }

    /**
     * Moves the views from position to the end of srcPile onto destPile. Example: from a five-card
     * source at position 3, views 3 and 4 land on a two-card destination as indices 2 and 3. The
     * subList is a view into srcPile, so clear removes them from the source.
     */
    fun movePileCards(srcPile: Int, position: Int, destPile: Int, flipped: Boolean) {
        val iterator = piles[srcPile].subList(position, piles[srcPile].size)
        iterator.forEachIndexed { i, view ->
            val index = piles[destPile].size + i
            applyConstraintChange {
                constrainStackedCard(view.id, destPile, index)
            }
            cardPositions[view.id] = Pair(destPile, index)
        }
        // The flip happens before addAll so it reaches the destination's former top card. Undo
        // calls this with the original source as destPile.
        if (flipped) flipTopCardFaceDown(destPile)
        piles[destPile].addAll(iterator)
        iterator.clear()
    }

    /**
     * Moves the top waste view onto the end of a pile. popWaste has already refilled the waste
     * slots from the model.
     */
    fun moveWasteToPile(to: Int) {
        val wasteView = popWaste()
        applyConstraintChange {
            constrainStackedCard(wasteView.id, to, piles[to].size)
        }
        cardPositions[wasteView.id] = Pair(to, piles[to].size)
        piles[to].add(wasteView)
        if (waste.isNotEmpty()) {
            cardPositions[waste.last().id] = Pair(-5, 0)
        }
        updateDeckViews()
    }

    /**
     * The source may be a pile (from >= 0), the waste (-5) or another foundation (-f-1, so -2
     * means foundation 1). Any existing stack view is folded into foundationViews[to] and removed,
     * which keeps at most one stack view per foundation.
     */
    fun moveToFoundation(from: Int, to: Int) {
        foundationStacks[to]?.also { oldTopView ->
            foundationViews[to].bind(oldTopView.card)
            this.removeView(oldTopView)
        }
        val foundationView = when {
            from >= 0 -> piles[from].let { pile ->
                pile.last().also { pile.removeAt(pile.size - 1) }
            }
            from == -5 -> popWaste().also { updateDeckViews() }
            else -> (-from-1).let {
                val stored = foundationStacks[it]!!
                foundationStacks[it] = null
                stored
            }
        }
        foundationStacks[to] = foundationView
        applyConstraintChange {
            constrainCardInPile(foundationView.id, to, 1)
        }
        cardPositions[foundationView.id] = Pair(-to - 1, 0)
    }

    /**
     * Foundation moves get their own sound; every other move type uses moveSound.
     */
    fun Move.playMoveSound() {
        val soundId = when (this.type) {
            Move.MoveType.TO_FOUNDATION -> moveToFoundationSound
            else -> moveSound
        }
        playSound(soundId)
    }

    /**
     * Playback is sent to the IO dispatcher. Nothing plays while sound is off or before the pool
     * has loaded.
     */
    fun playSound(soundId: Int) {
        if (!soundOn) return
        scope.launch(Dispatchers.IO) {
            soundPool?.run {
                play(soundId, 1f, 1f, 0, 0, 1f)
            }
        }
    }

    /**
     * Expects the model to have already removed the card. Example: if 5 waste cards remain in the
     * model, the views had shown model cards 3 to 5, so after the pop a view for model card 2
     * (index size - 3) is inserted at slot 0 and every slot is re-constrained.
     */
    private fun popWaste(): CardImageView {
        cardPositions.remove(waste.last().id)
        val internalWaste = game.getWasteCards()
        val poppedView = waste.last()
        waste.removeAt(waste.size - 1)
        if (internalWaste.size >= 3) {
            waste.add(0, CardImageView.create(this, internalWaste[internalWaste.size - 3]))
            applyConstraintChange {
                waste.forEachIndexed { i, view ->
                    constrainWasteCard(view.id, i)
                }
            }
        }
        // The new top view is the only waste view with a position entry and drag handling.
        waste.takeIf { it.isNotEmpty() }?.also {
            cardPositions[waste.last().id] = Pair(-5, 0)
            setDraggable(waste.last())
        }
        return poppedView
    }

    /**
     * null draws the model's newest waste card, while an index draws that model card (used when
     * rebuilding). With three views, cards shift one slot left by rebinding and no view is
     * created. With fewer, the old top loses its listeners and a new draggable view fills the next
     * slot.
     */
    private fun drawFromDeck(index: Int?) {
        if (waste.isNotEmpty()) cardPositions.remove(waste.last().id)
        val internalWaste = game.getWasteCards()
        val wasteItem = if (index == null) internalWaste.lastOrNull()!! else internalWaste[index]
        if (waste.size == 3) {
            repeat(2) {
                waste[it].bind(waste[it + 1].card)
            }
            waste[2].bind(wasteItem)
        } else {
            waste.takeIf {
                it.isNotEmpty()
            }?.let {
                it.last().apply {
                    setOnClickListener(null)
                    setOnTouchListener(null)
                }
            }
            CardImageView.create(this, wasteItem).also {
                applyConstraintChange {
                    constrainWasteCard(it.id, waste.size)
                }
                setDraggable(it)
                waste.add(it)
            }
        }
        cardPositions[waste.last().id] = Pair(-5, 0)
    }

    /**
     * Snapshots the live layout into both sets, so the next transition starts and ends at the
     * current positions until getMovingCards edits the end set.
     */
    fun applyConstraints() {
        startConstraintSet.clone(this)
        endConstraintSet.clone(this)
    }

    /**
     * With recreate, foundations, waste and positions are cleared. With newGame, a new deal is
     * generated on the Default dispatcher at the same time. The tableau is rebuilt from the model
     * by reusing views index by index. Cards finish hidden; the opening transition or showAllCards
     * reveals them.
     */
    suspend fun resetGame(recreate: Boolean, newGame: Boolean) {
        // Only one reset may run at a time
        if (resetting.getAndSet(true)) return
        
        if (recreate) {
            // The new deal runs while the views are cleared. join below waits for it before the
            // model is read.
            val resetJob = if (newGame) scope.launch(Dispatchers.Default) { game.resetGame() } else null
            foundationViews.forEach { foundationView ->
                foundationView.setCard(FOUNDATION_BASE)
            }
            foundationStacks.forEachIndexed { index, view ->
                if (view != null) {
                    removeView(view)
                    foundationStacks[index] = null
                }
            }
            deckTop.setCard(BACK)
            deckBase.setCard(BACK)
            // Don't forget every individual view as well
            waste.forEach { this.removeView(it) }
            waste.clear()
            cardPositions.clear()
            resetJob?.join()

        }
        updatePossibleMoves()

        // Rebuild the tableau views from the game state
        val tableau = synchronized(game) {
            game.tableau.map { pile -> pile.map { if (!it.faceDown) it.card else null } }
        }
        tableau
            .zip(piles)
            .forEachIndexed { index, (model, modelView) ->
                if (modelView.size > model.size) {
                    // Views beyond the model's pile length are removed from both the layout and
                    // the list.
                    modelView.subList(model.size, modelView.size).apply {
                        forEach {
                            this@CalvenexWidget.removeView(it)
                        }
                        clear()
                    }
                }
                model.forEachIndexed { cardIndex, card ->
                    val view: CardImageView
                    if (cardIndex < modelView.size) {
                        view = modelView[cardIndex]
                        view.bind(card)
                        // Listeners on reused views are cleared, and only face-up cards get them
                        // back below.
                        view.setOnTouchListener(null)
                        view.setOnClickListener(null)
                    } else {
                        view = CardImageView.create(this@CalvenexWidget, card)
                        modelView.add(view)
                    }
                    applyConstraintChange {
                        constrainStackedCard(view.id, index, cardIndex)
                    }
                    cardPositions[view.id] = Pair(index, cardIndex)

                    card?.also {
                        setDraggable(view)
                    }
                }
            }
        if (!newGame) {
            (maxOf(0, game.getWasteCards().size-3) until game.getWasteCards().size).forEach(this@CalvenexWidget::drawFromDeck)
            updateDeckViews()

            // Each entry gives the suit (null when empty) and the value of the top rank. For a
            // value of 5, foundationViews shows the 4 and a stack view holds the 5. For an ace (1)
            // the base stays and only the stack view is created.
            game.getFoundations().forEachIndexed { foundationIndex, stat ->
                stat.first?.let {
                    with(stat.second) {
                        if (this >= 2) {
                            foundationViews[foundationIndex].bind(Card(it, Rank.fromValue(this - 1)!!))
                        }
                        CardImageView.create(this@CalvenexWidget, Card(it, Rank.fromValue(this)!!))
                    }.also {
                        foundationStacks[foundationIndex] = it
                        applyConstraintChange {
                            constrainCardInPile(it.id, foundationIndex, 1)
                        }
                        setDraggable(it)
                        cardPositions[it.id] = Pair(-foundationIndex-1, 0)
                    }
                }
            }
            cardVisibility = false
            notifyGameOver()
        } else {
            cardVisibility = false
        }
        // The stock click listener is attached again on every reset.
        deckTop.setOnClickListener(StockClickListener(this))
        applyConstraints()
        resetting.set(false)
    }

    /**
     * Writes the destination of each moving view into endConstraintSet and returns those views. It
     * must run before the view lists change. Foundation targets use elevation 0 here, and the
     * settled card gets 1 later. For a deal the top stock view slides to the next waste slot (at
     * most slot 2); for a recycle the waste views slide to column 6. Other move types move
     * nothing.
     */
    internal fun getMovingCards(move: Move): List<CardImageView> {
        return when (move.type) {
            Move.MoveType.TO_FOUNDATION -> {
                val source = if (move.from!! >= 0) piles[move.from!!] else waste
                val view = source.lastOrNull()!!
                endConstraintSet.constrainCardInPile(view.id, move.to!!, 0)
                listOf(view)
            }
            Move.MoveType.FROM_FOUNDATION -> {
                val view = foundationStacks[move.from!!]!!
                endConstraintSet.constrainStackedCard(view.id, move.to!!, piles[move.to!!].size)
                listOf(view)
            }
            Move.MoveType.FROM_TABLEAU -> {
                val pile = piles[move.from!!]
                pile.subList(move.position!!, pile.size).let {
                    it.forEachIndexed { i, view ->
                        endConstraintSet.constrainStackedCard(view.id, move.to!!, piles[move.to!!].size + i)
                    }
                    it.toList()
                }
            }
            Move.MoveType.FROM_WASTE -> {
                val view = waste.last()
                endConstraintSet.constrainStackedCard(view.id, move.to!!, piles[move.to!!].size)
                listOf(view)
            }
            Move.MoveType.DEAL_DECK -> {
                if (move.flipped!!) {
                    endConstraintSet.constrainWasteCard(deckTop.id, minOf(waste.size, 2))
                    listOf(deckTop)
                } else {
                    waste.forEachIndexed { i, view ->
                        endConstraintSet.constrainCardInPile(view.id, 6, i)
                    }
                    waste.toList()
                }
            }
            else -> emptyList()
        }
    }

    /**
     * Each setter replaces the matching listener; passing null removes it.
     */
    fun setOnReadyListener(listener: ((CalvenexWidget) -> Unit)?) {
        onReadyListener = listener
    }

    fun setBeforeMoveListener(listener: ((CalvenexWidget, Move, MoveTrigger) -> Boolean)?) {
        beforeMoveListener = listener
    }

    fun setAfterMoveListener(listener: ((CalvenexWidget, Move, MoveTrigger) -> Unit)?) {
        afterMoveListener = listener
    }

    fun setAfterUndoListener(listener: ((CalvenexWidget, Move) -> Unit)?) {
        afterUndoListener = listener
    }

    fun setGameOverListener(listener: ((CalvenexWidget) -> Unit)?) {
        gameOverListener = listener
    }

    fun setOnDragFailedListener(listener: ((CalvenexWidget) -> Unit)?) {
        onDragFailedListener = listener
    }

    fun setOnClickFailedListener(listener: ((CalvenexWidget) -> Unit)?) {
        onClickFailedListener = listener
    }

    /**
     * Enabling also releases locks left by inputOverride or ready. Disabling only makes isBusy
     * report true.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            inputOverride = false
            transitionListener.ready = false
        }
    }

    fun setFieldBackground(id: Int) {
        background.setImageResource(id)
    }

    /**
     * Stores the drawable in the map shared by all card views, then refreshes only the views that
     * can show that blank type.
     */
    fun setBlankDrawable(item: BlankType, resId: Int) {
        CardImageView.blankDrawableMap[item] = resId
        when (item) {
            BACK -> {
                piles.flatten().forEach(CardImageView::updateDrawables)
                deckBase.updateDrawables()
                deckTop.updateDrawables()
            }
            DECK_BASE, DECK_EMPTY_BASE -> {
                deckBase.updateDrawables()
                deckTop.updateDrawables()
            }
            PILE_BASE -> pileBases.forEach(CardImageView::updateDrawables)
            FOUNDATION_BASE -> foundationViews.forEach(CardImageView::updateDrawables)
            else -> Unit
        }
    }

    /// used to change deck bottom view on logical action (draw/reset deck)
    private fun updateDeckViews() = when (game.stockSize()) {
        // With an empty stock, deckTop shows DECK_EMPTY_BASE when the waste is also empty and
        // DECK_BASE otherwise, and deckBase is hidden.
        0 -> {
            deckTop.setCard(if (game.getWasteCards().isEmpty()) DECK_EMPTY_BASE else DECK_BASE)
            deckBase.visibility = View.INVISIBLE
        }
        else -> {
            deckTop.setCard(BACK)
            // deckBase shows a back only while two or more cards remain. With one card left, only
            // deckTop shows a back.
            deckBase.setCard(if (game.stockSize() > 1) BACK else DECK_BASE)
            deckBase.visibility = View.VISIBLE
        }
    }

    /**
     * Top-row placement in a column, used for foundations and the stock. The elevation argument
     * decides which of two views at the same spot is drawn on top.
     */
    internal fun ConstraintSet.constrainCardInPile(disc: Int, column: Int, elevation: Int) {
        constrainHorizontal(disc, column)
        connect(disc, TOP, PARENT_ID, TOP, (cardWidth!! * topMarginRatio).toInt())
        setElevation(disc, elevation.toFloat())
    }

    /**
     * Anchors the card between the guidelines of its column with side margins. Unmirrored column 2
     * runs from the 2/7 guideline to the 3/7 one. Column 6 ends on the parent's END, and mirrored
     * it becomes column 0, starting at the parent's START.
     */
    private fun ConstraintSet.constrainHorizontal(disc: Int, column: Int) {
        val normalized = if (mirrorLayout) 6 - column else column
        connect(disc, START, getGuidelineId(normalized), START, (cardWidth!! * sideMarginRatio).toInt())
        val end = normalized + 1
        connect(disc, END, getGuidelineId(end), if (end == 7) END else START, (cardWidth!! * sideMarginRatio).toInt())
    }

    /**
     * Hangs the card below deckBase by sizeToAppend stacked offsets plus the top margin. With
     * cardWidth 100, index 2 sits 86 px below it, and its elevation of 2 draws it over indices 0
     * and 1.
     */
    internal fun ConstraintSet.constrainStackedCard(it: Int, to: Int, sizeToAppend: Int) {
        constrainHorizontal(it, to)
        connect(it, TOP, deckBase.id, BOTTOM, ((sizeToAppend * pileOffsetRatio + topMarginRatio) * cardWidth!!).toInt())
        setElevation(it, sizeToAppend.toFloat())
    }

    val deckRect get() = deckBase.run { RectF(x, y, x + width, y + height) }
    
    /**
     * Fills the waste slot between its guideline pair. Elevation grows with the index, so newer
     * waste cards cover older ones.
     */
    private fun ConstraintSet.constrainWasteCard(disc: Int, index: Int) {
        wasteGuidelines[index].apply {
            connect(disc, START, first.id, START, (cardWidth!! * sideMarginRatio).toInt())
            connect(disc, END, second.id, START, (cardWidth!! * sideMarginRatio).toInt())
        }
        connect(disc, TOP, PARENT_ID, TOP, (cardWidth!! * topMarginRatio).toInt())
        // append elevation
        setElevation(disc, index.toFloat())
    }

    public override fun setTransition(transition: Transition?) = super.setTransition(transition)

    /**
     * Sets a timer for the transition's duration that calls endAction, in case
     * onTransitionCompleted does not arrive. The ended flag makes whichever comes first the only
     * one that runs. The start set is applied right before animating to the end set.
     */
    internal fun startTransition() {
        with (transitionListener) {
            ended.set(false)
            animationJob = scope.launch(Dispatchers.Main) {
                delay(transition.duration.toLong())
                endAction()
            }
        }

        startConstraintSet.applyTo(this@CalvenexWidget)

        transitionToEnd()
    }

    /**
     * Nothing is animated: each view move is the reverse of the undone action and takes effect at
     * once. Returns false when busy or when the model has nothing to undo.
     */
    fun undo(): Boolean {
        if (isBusy()) return false
        val action = game.undo(true) ?: return false
        when (action.type) {
            Move.MoveType.TO_FOUNDATION -> {
                // Game moves mark the waste as -1, while moveFoundationToTableau expects -5.
                val insertAt = action.from
                moveFoundationToTableau(action.to!!, if (insertAt!! >= 0) insertAt else -5, action.flipped!!)
            }
            Move.MoveType.FROM_FOUNDATION -> {
                // Swaps the roles: the pile the card went to is now the source, and the foundation
                // it left is the target.
                moveToFoundation(action.to!!, action.from!!)
            }
            Move.MoveType.FROM_TABLEAU -> {
                movePileCards(action.to!!, action.position!!, action.from!!, action.flipped!!)
            }
            Move.MoveType.FROM_WASTE -> {
                // The card's view is dropped from the pile, and drawFromDeck recreates it on the
                // waste from the model, which already holds it again.
                val pile = piles[action.to!!]
                cardPositions.remove(pile.last().id)
                this.removeView(pile.lastOrNull()!!)
                pile.removeAt(pile.size - 1)
                drawFromDeck(null)
                updateDeckViews()
            }
            Move.MoveType.DEAL_DECK -> {
                // A deal is undone by dropping the newest waste view. A recycle is undone by
                // drawing the three newest model waste cards back into views.
                if (action.flipped!!) {
                    popWaste().also {
                        this.removeView(it)
                    }
                } else {
                    val upperBound = game.getWasteCards().size
                    val lowerBound = maxOf(0, upperBound - 3)
                    for (i in lowerBound until upperBound) drawFromDeck(i)
                }
                updateDeckViews()
            }
            else -> {
                // Remaining types are reversed as a move between foundations, from foundation
                // action.to back to action.from.
                moveToFoundation(-action.to!! - 1, action.from!!)
            }
        }
        updatePossibleMoves()
        afterUndoListener?.invoke(this, action)
        applyConstraints()
        return true
    }

    /**
     * Recomputes the ordered move list, the hint, and whether auto-complete may start; it must run
     * after every model change. The list is built as a Deferred on the widget's scope, and the
     * hint and flag are set before it returns.
     */
    fun updatePossibleMoves() {
        // All legal moves, in order of preference
        possibleMovesJob = scope.async {
            synchronized(game) {
                val moves = ArrayList<Move>()
                // At most one move to a foundation per source
                moves.addAll((-1..6).flatMap { from ->
                    (0..3).filter { game.canMoveToFoundation(from, it) }
                        .map { Move(Move.MoveType.TO_FOUNDATION, from, it, null, null) }
                        .let { it.subList(0, if (it.isEmpty()) 0 else 1) }
                })
                // Every ordered pair of distinct columns, with each face-up index that
                // canMoveStack accepts. flipped is true when the card under the moved stack is
                // face down.
                val pileMoves = game.cartesianProduct(0..6, 0..6)
                    .filter { it.first != it.second }
                    .flatMap { (from, to) ->
                        game.tableau[from].withIndex()
                            .filter { !it.value.faceDown && game.canMoveStack(from, to, it.index) }
                            .map {
                                Move(Move.MoveType.FROM_TABLEAU, from, to, it.index,
                                    it.index > 0 && game.tableau[from][it.index - 1].faceDown)
                            }
                    }
                // Moves that reveal a face-down card
                moves.addAll(pileMoves.filter { it.flipped!! })
                moves.addAll((0..6).filter { game.canMoveWaste(it) }
                    .map { Move(Move.MoveType.FROM_WASTE, null, it, null, null) })
                // Whole piles moved onto another card, emptying a column
                moves.addAll(pileMoves.filter {
                    !it.flipped!! && it.position!! == 0 && game.tableau[it.to!!].isNotEmpty()
                })
                // The deal move is always offered. Its flipped value tells whether a card will be
                // dealt (stock not empty) or the waste recycled.
                moves.add(Move(Move.MoveType.DEAL_DECK, null, null, null, game.stock.isNotEmpty()))
                // The remaining tableau moves: partial stacks that reveal nothing, and whole piles
                // onto empty columns.
                moves.addAll(pileMoves.filter {
                    !it.flipped!! && !(it.position!! == 0 && game.tableau[it.to!!].isNotEmpty())
                })
                // Foundation-to-tableau moves come last, as the least preferred.
                moves.addAll(game.cartesianProduct(0..3, 0..6)
                    .filter { game.canMoveFoundationToTableau(it.first, it.second) }
                    .map { Move(Move.MoveType.FROM_FOUNDATION, it.first, it.second, null, null) })
                moves.toList()
            }
        }
        // Hint: the first move to a foundation, otherwise dealing from the deck
        hintMove = synchronized(game) {
            (-1..6).firstNotNullOfOrNull { from ->
                (0..3).firstOrNull { game.canMoveToFoundation(from, it) }
                    ?.let { Move(Move.MoveType.TO_FOUNDATION, from, it, null, null) }
            } ?: Move(Move.MoveType.DEAL_DECK, null, null, null, game.stock.isNotEmpty())
        }
        // hintIndex starts again from the top of the new list.
        hintIndex = 0
        // Autocomplete holds once no pile has a hidden card left.
        canAutoComplete = synchronized(game) {
            game.tableau.all { pile -> pile.none { it.faceDown } }
        }
    }

    // life cycle
    override fun onDetachedFromWindow() {
        // Releases the sound pool and cancels the scope, which also stops pending animation timers
        // and any sound loading still running.
        super.onDetachedFromWindow()
        soundPool?.release()
        soundPool = null
        scope.coroutineContext.cancel()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Input stays off until the opening transition started by onLayout finishes.
        isEnabled = false

        // Loads the three samples from raw resources looked up by name, off the main thread. Each
        // ID is assigned as its load call returns.
        scope.launch(Dispatchers.Default) {
            val pool = SoundPool.Builder().setMaxStreams(5).build()
            val loader: (String) -> Int = { name ->
                pool.load(context, resources.getIdentifier(name, "raw", context.packageName), 1)
            }
            invalidMoveSound = loader("invalid_move")
            moveSound = loader("move")
            moveToFoundationSound = loader("move_to_foundation")
            soundPool = pool
        }

        // Creates a vertical guideline at the given fraction of the width and adds it as a child.
        val guidelineMaker: (Float) -> Guideline = {
            Guideline(context).apply {
                id = View.generateViewId()
                layoutParams = ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).also {
                    it.orientation = ConstraintLayout.LayoutParams.VERTICAL
                }
                this@CalvenexWidget.addView(this)
                setGuidelinePercent(it)
            }
        }

        // Guidelines between the seven columns
        guidelineIDs = (1..6).map {
            // Guidelines at 1/7 to 6/7 of the width bound the columns; the parent's edges close
            // columns 0 and 6.
            guidelineMaker((it / 7f)).id
        }

        // Two guidelines (start and end) for each of the three waste slots
        wasteGuidelines = (0..2).map { index ->
            (4f + 1 / 3f + index * guidelineSpacing) / 7 to (5f + 1 / 3f + index * guidelineSpacing) / 7
        }.map {
            // Each waste slot gets its own start and end guideline so the mirror setter can move
            // them independently.
            guidelineMaker(it.first) to guidelineMaker(it.second)
        }

        // Field Background
        background = ImageView(context).apply {
            this.id = View.generateViewId()
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
            this@CalvenexWidget.addView(this)
        }
        applyConstraintChange {
            connect(background.id, TOP, PARENT_ID, TOP, 0)
            connect(background.id, BOTTOM, PARENT_ID, BOTTOM, 0)
            connect(background.id, START, PARENT_ID, START, 0)
            connect(background.id, END, PARENT_ID, END, 0)
            // The negative elevation keeps the background below every card, base and guideline.
            setElevation(background.id, -2f)
        }

        // Foundation, Deck/Pile Base Views.
        foundationViews = (0 until 4).map {
            CardImageView.create(this, FOUNDATION_BASE)
        }.toMutableList()
        deckBase = CardImageView.create(this, BACK)
        deckTop = CardImageView.create(this, BACK)
        cardVisibility = false
        pileBases = (0 until 7).map {
            CardImageView.create(this, PILE_BASE)
        }

        // define traversal
        (MotionScene(this)).also { scene ->
            startConstraintSet = ConstraintSet()
            endConstraintSet = ConstraintSet()
            startConstraintSet.clone(this)
            endConstraintSet.clone(this)
            forwardTransition = TransitionBuilder.buildTransition(
                scene,
                View.generateViewId(),
                View.generateViewId(), startConstraintSet,
                View.generateViewId(), endConstraintSet
            )
            forwardTransition.duration = animationDuration
            scene.addTransition(forwardTransition)
            scene.setTransition(forwardTransition)
            setScene(scene)
            setTransition(forwardTransition)
            transitionListener = TransitionListener(this, forwardTransition, scope).also {
                setTransitionListener(it)
            }
        }
    }

    /**
     * Runs its body only on the first layout. cardWidth is one seventh of the width, so a 700 px
     * wide widget gives 100 px columns. Placement work is launched because resetGame suspends.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (laidOut) return
        cardWidth = width / 7f
        laidOut = true
        scope.launch(Dispatchers.Main) {
            // A game loaded before layout is rebuilt from its state without a new deal. Otherwise
            // the model is reset and dealt.
            if (!loadPending) {
                resetGame(false, true)
            } else {
                resetGame(false, false)
                loadPending = false
            }
            // Base views are placed after the reset: foundation bases in columns 0 to 3, the stock
            // in column 6 with deckTop above deckBase, and one pile base per column.
            applyConstraintChange {
                foundationViews.forEachIndexed { f, view ->
                    constrainCardInPile(view.id, f, 0)
                }
                constrainCardInPile(deckBase.id, 6, 0)
                constrainCardInPile(deckTop.id, 6, 1)
                pileBases.forEachIndexed { i, view ->
                    constrainStackedCard(view.id, i, 0)
                }
            }
            applyConstraints()
            // The first transition ends by enabling input, revealing the cards and signalling readiness.
            transitionListener.apply {
                endCallback = {
                    endCallback = null
                    this@CalvenexWidget.isEnabled = true
                    this@CalvenexWidget.cardVisibility = true
                    applyConstraints()
                    onReadyListener?.invoke(this@CalvenexWidget)
                }
            }
            startTransition()
        }
    }

    /**
     * Bridges MotionLayout callbacks to the widget. It tracks whether input is held (ready), which
     * action runs when the animation ends, and the timer started by startTransition.
     */
    class TransitionListener(val layout: MotionLayout, val transition: Transition, val scope: CoroutineScope)
        : MotionLayout.TransitionListener {

        var endCallback: (() -> Unit)? = null
        @JvmField var ready = false
        var animationJob: Job? = null
        val ended = AtomicBoolean(false)
        var resumeOnEnd = true

        /**
         * Runs at most once per startTransition. It resets the transition to progress 0 so the
         * next one animates from the start again, runs the callback, and then clears ready unless
         * resumeOnEnd is false.
         */
        val endAction: () -> Unit = {
            if (!ended.getAndSet(true)) {
                layout.setTransition(transition.startConstraintSetId, transition.endConstraintSetId)
                layout.progress = 0f
                endCallback?.invoke()
                if (resumeOnEnd) ready = false
            }
        }

        override fun onTransitionStarted(layout: MotionLayout, p1: Int, p2: Int) {}

        override fun onTransitionChange(layout: MotionLayout, p1: Int, p2: Int, p3: Float) {}

        /**
         * The real completion arrived, so the timer fallback is cancelled before the shared end
         * action runs.
         */
        override fun onTransitionCompleted(layout: MotionLayout, p1: Int) {
            animationJob?.cancel()
            animationJob = null
            endAction()
        }

        override fun onTransitionTrigger(layout: MotionLayout, p1: Int, p2: Boolean, p3: Float) {}
    }
    
}
