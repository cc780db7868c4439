/*
 * Handles touch on a card view of CalvenexWidget: a down lifts the touched card (or the touched
 * tableau card and every card above it), moves shift the lifted views with the pointer, and an up
 * either counts as a tap or tries drop targets one by one. The gesture state lives in Ref holders
 * passed in at construction, so it lasts from one onTouch call to the next. The widget's
 * inputOverride marks a gesture in progress: a down sets it only when it is clear, and move, up
 * and cancel act only while it is set. A drop asks the game to move first, then lets
 * shouldAllowMove veto, and only then updates the views and notifies.
 */
package app.calvenex.ui;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galrafen.calvenex.ui.CalvenexWidget;

import c.k.a.cards.CalvenexGame;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DragTouchListener implements View.OnTouchListener {
    public final CalvenexWidget this$0;
    /**
     * Views lifted by the current gesture, replaced on each accepted down and moved or reset by
     * later events of the same gesture.
     */
    public final Ref.ObjectRef<Iterable<CardImageView>> $imageViews;
    /**
     * The touched card; only a foundation or waste pickup (negative pile) lifts it alone, while
     * tableau pickups take their views from widget.piles.
     */
    public final CardImageView $imageView;
    /**
     * Raw screen position of the accepted down; each move measures its offset from here.
     */
    public final Ref.ObjectRef<PointF> $start;
    /**
     * uptimeMillis at the accepted down, compared with dragDelay so that holding long enough also
     * starts a drag.
     */
    public final Ref.LongRef $startTime;
    /**
     * Set once distance or time crosses its threshold and cleared only by the next accepted down;
     * an up without it counts as a tap.
     */
    public final Ref.BooleanRef $dragged;

    public DragTouchListener(CalvenexWidget calvenexWidget, Ref.ObjectRef<Iterable<CardImageView>> objectRef, CardImageView cardImageView, Ref.ObjectRef<PointF> objectRef2, Ref.LongRef longRef, Ref.BooleanRef booleanRef) {
        this.this$0 = calvenexWidget;
        this.$imageViews = objectRef;
        this.$imageView = cardImageView;
        this.$start = objectRef2;
        this.$startTime = longRef;
        this.$dragged = booleanRef;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        Pair<Integer, Integer> pair;
        // Events are consumed but ignored while transitionListener.ready is set, while the widget
        // is disabled, or when the view id has no cardPositions entry; returning true keeps the
        // rest of the gesture coming to this view.
        if (this$0.transitionListener.ready || !this$0.isEnabled() || (pair = this$0.cardPositions.get(view.getId())) == null) {
            return true;
        }
        // Negative source piles are foundations, -5 is the waste pile
        int fromPile = pair.getFirst().intValue();
        int fromIndex = pair.getSecond().intValue();
        // Stops ancestors from intercepting the rest of this gesture, so a parent cannot take over
        // the moves mid-drag.
        this$0.getParent().requestDisallowInterceptTouchEvent(true);
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            // inputOverride stays set from this down until the up or cancel, so another down during
            // an active drag does not replace the drag set.
            if (!this$0.inputOverride) {
                Iterable<CardImageView> single;
                if (fromPile < 0) {
                    single = CollectionsKt.listOf($imageView);
                } else {
                    // The touched card and every card above it in the tableau pile
                    IntRange range = RangesKt.until(fromIndex, this$0.piles.get(fromPile).size());
                    ArrayList<CardImageView> cards = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
                    IntIterator indices = range.iterator();
                    while (indices.hasNext()) {
                        int index = indices.nextInt();
                        cards.add(this$0.piles.get(fromPile).get(index));
                    }
                    single = cards;
                }
                $imageViews.element = single;
                Iterator<CardImageView> it = single.iterator();
                while (it.hasNext()) {
                    // Raises the lifted views above the others; both the tap and the drop path
                    // reset this to 0.
                    it.next().setTranslationZ(32.0f);
                }
                // Raw screen coordinates keep the offset independent of the translation applied to
                // the very view receiving the events.
                $start.element = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
                $startTime.element = SystemClock.uptimeMillis();
                $dragged.element = false;
                this$0.inputOverride = true;
            }
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && this$0.inputOverride) {
            // A move, up or cancel acts only after a down that was taken (it set inputOverride).
            PointF pt2 = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
            PointF start = $start.element;
            // pt1 becomes the pointer offset from the down: a down at (100, 200) and a move at
            // (103, 204) give (3, 4), length 5.
            PointF pt1 = new PointF(pt2.x, pt2.y);
            pt1.offset(-start.x, -start.y);
            // With that (3, 4) offset a drag starts only if cardPadding is at most 5 or more than
            // dragDelay ms have passed; the flag is never cleared here, so moving back to the
            // start does not turn the gesture into a tap.
            if (pt1.length() >= this$0.cardPadding || SystemClock.uptimeMillis() - $startTime.element > this$0.dragDelay) {
                $dragged.element = true;
            }
            if ($dragged.element) {
                Iterator<CardImageView> it2 = $imageViews.element.iterator();
                while (it2.hasNext()) {
                    CardImageView cardImageView = it2.next();
                    // Every lifted view gets the same offset, so a stack keeps its own layout
                    // while it follows the pointer.
                    cardImageView.setTranslationX(pt1.x);
                    cardImageView.setTranslationY(pt1.y);
                }
            }
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) && this$0.inputOverride) {
            // Without a drag the gesture counts as a tap: the cards snap back and performClick
            // runs. A cancel (action 3) only puts the cards back.
            if (!$dragged.element || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                Iterator<CardImageView> it3 = $imageViews.element.iterator();
                while (it3.hasNext()) {
                    CardImageView cardImageView2 = it3.next();
                    cardImageView2.setTranslationX(0.0f);
                    cardImageView2.setTranslationY(0.0f);
                    cardImageView2.setTranslationZ(0.0f);
                }
                this$0.inputOverride = false;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Runs only after the views are reset and inputOverride is cleared.
                    view.performClick();
                }
            } else {
                ArrayList<Pair<Float, Integer>> arrayList = new ArrayList<>();
                // Each invoke hands the collector one candidate target view and its pile code; the
                // collector also holds the dragged view, the source pile and arrayList, which is
                // sorted and tried below.
                DistanceCollector collectDistance = new DistanceCollector(view, fromPile, arrayList);
                int i3 = 0;
                for (Object obj : this$0.piles) {
                    int i4 = i3 + 1;
                    // Guards the int counter: if it wraps negative, throwIndexOverflow throws
                    // instead of a bad pile code being passed on.
                    if (i3 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    ArrayList arrayList2 = (ArrayList) obj;
                    // An empty tableau pile is targeted through its base view in pileBases,
                    // otherwise through its top card.
                    if (arrayList2.isEmpty()) {
                        List<CardImageView> list = this$0.pileBases;
                        collectDistance.invoke(list.get(i3), i3);
                    } else {
                        collectDistance.invoke((CardImageView) CollectionsKt.last(arrayList2), i3);
                    }
                    i3 = i4;
                }
                List<CardImageView> list2 = this$0.foundationViews;
                int i5 = 0;
                for (Object obj2 : list2) {
                    int i6 = i5 + 1;
                    if (i5 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    // Foundation i is coded as -i-1, so foundation 0 becomes -1 and foundation 2
                    // becomes -3, the same coding the source side reads back.
                    collectDistance.invoke((CardImageView) obj2, (-i5) - 1);
                    i5 = i6;
                }
                // Candidates are tried in the order DistanceComparator gives; the first that moves
                // or is vetoed ends the search, while an illegal target lets the loop go on.
                CollectionsKt.sortWith(arrayList, DistanceComparator.INSTANCE);
                // The lifted views go back to zero offset before any move is tried, whether a
                // target wins or none does.
                Iterator<CardImageView> it4 = $imageViews.element.iterator();
                while (it4.hasNext()) {
                    CardImageView cardImageView3 = it4.next();
                    cardImageView3.setTranslationX(0.0f);
                    cardImageView3.setTranslationY(0.0f);
                    cardImageView3.setTranslationZ(0.0f);
                }
                Iterator<Pair<Float, Integer>> it5 = arrayList.iterator();
                boolean moved = false;
                while (it5.hasNext()) {
                    int toPile = it5.next().getSecond().intValue();
                    CalvenexWidget.MoveTrigger moveTrigger = CalvenexWidget.MoveTrigger.DRAG;
                    // TRUE: moved, FALSE: not a legal target, null: the move was not allowed (and was undone)
                    Boolean bool;
                    attempt:
                    {
                        if (toPile < 0) {
                            // Turns the target code back into a foundation index: -1 becomes 0, -3
                            // becomes 2.
                            int foundation = -toPile - 1;
                            // Foundation-to-foundation move; the source foundation is -fromPile-1.
                            if (fromPile < 0 && fromPile != -5) {
                                if (!this$0.getGame().moveBetweenFoundations(-fromPile - 1, foundation)) {
                                    bool = Boolean.FALSE;
                                    break attempt;
                                }
                            } else {
                                // Only the top card of a tableau pile may go to a foundation: in a
                                // five-card pile index 4 passes, while index 2 (a three-card
                                // stack) is refused.
                                if (fromPile >= 0 && fromIndex != this$0.piles.get(fromPile).size() - 1) {
                                    bool = Boolean.FALSE;
                                    break attempt;
                                }
                                // The game takes -1 for the waste pile
                                if (!this$0.getGame().moveToFoundation(fromPile == -5 ? -1 : fromPile, foundation)) {
                                    bool = Boolean.FALSE;
                                    break attempt;
                                }
                            }
                            // The game has made the move (it refuses an illegal one), so
                            // shouldAllowMove judges this move and undoes it on a veto.
                            if (!this$0.shouldAllowMove(moveTrigger)) {
                                bool = null;
                                break attempt;
                            }
                            this$0.moveToFoundation(fromPile, foundation);
                        } else if (fromPile >= 0) {
                            // The game gets fromIndex, the same start index that chose the lifted
                            // views.
                            if (!this$0.getGame().moveStackToTableau(fromPile, toPile, fromIndex)) {
                                bool = Boolean.FALSE;
                                break attempt;
                            }
                            if (!this$0.shouldAllowMove(moveTrigger)) {
                                bool = null;
                                break attempt;
                            }
                            this$0.movePileCards(fromPile, fromIndex, toPile, false);
                        } else if (fromPile == -5) {
                            if (!this$0.getGame().moveWasteToTableau(toPile)) {
                                bool = Boolean.FALSE;
                                break attempt;
                            }
                            if (!this$0.shouldAllowMove(moveTrigger)) {
                                bool = null;
                                break attempt;
                            }
                            this$0.moveWasteToPile(toPile);
                        } else {
                            int foundation = -fromPile - 1;
                            if (!this$0.getGame().moveFoundationToTableau(foundation, toPile)) {
                                bool = Boolean.FALSE;
                                break attempt;
                            }
                            if (!this$0.shouldAllowMove(moveTrigger)) {
                                bool = null;
                                break attempt;
                            }
                            this$0.moveFoundationToTableau(foundation, toPile, false);
                        }
                        // These steps follow every successful move of any kind, in this order;
                        // refreshPile takes the source code, which may be negative.
                        this$0.refreshPile(fromPile);
                        this$0.applyConstraints();
                        this$0.updatePossibleMoves();
                        this$0.notifyAfterMove(moveTrigger);
                        this$0.notifyGameOver();
                        bool = Boolean.TRUE;
                    }
                    // moved stays false here, so a refused move is still reported as a failed drop
                    // below.
                    if (bool == null) {
                        // A veto ends the search, so no other target is tried after
                        // shouldAllowMove has undone the move.
                        break;
                    }
                    if (bool.booleanValue()) {
                        // getLastMove may be null, and then no move sound plays.
                        CalvenexGame.Move lastMove = this$0.getGame().getLastMove();
                        if (lastMove != null) {
                            this$0.playMoveSound(lastMove);
                        }
                        moved = true;
                        break;
                    }
                }
                // With no candidate at all there is no feedback; otherwise a drop that found no
                // legal target or was vetoed plays invalidMoveSound and calls onDragFailedListener
                // if one is set.
                if (!arrayList.isEmpty()) {
                    if (!moved) {
                        this$0.playSound(this$0.invalidMoveSound);
                        Function1 onDragFailedListener = this$0.onDragFailedListener;
                        if (onDragFailedListener != null) {
                            onDragFailedListener.invoke(this$0);
                        }
                    }
                }
                // Ends the gesture so that the next down can lift cards again.
                this$0.inputOverride = false;
            }
        }
        return true;
    }
}
