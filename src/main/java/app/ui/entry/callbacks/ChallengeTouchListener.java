/*
 * Forwards touches from the view it listens on to the fragment's challangeButton. The listener
 * shares state through Ref holders and an AtomicBoolean: lastPosition keeps the DOWN point, moved
 * marks a drag past the threshold, and job holds the coroutine started on DOWN. currentDown, which
 * is also handed to scrollPropagate, marks that events are being forwarded. UP or CANCEL forwards
 * the release when forwarding is active, or clicks the button directly after a short tap. Every
 * path returns false, so the touched view keeps its own handling.
 */
package app.ui.entry.callbacks;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.galrafen.calvenex.app.ui.entry.EntryFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

/**
 * DOWN launches scrollPropagate. While currentDown is true, events are forwarded to
 * challangeButton through transformEvent. A move of 10 px or more before release drops the press.
 */
public final class ChallengeTouchListener implements View.OnTouchListener {
    public final Ref.ObjectRef lastPosition;
    public final Ref.BooleanRef moved;
    public final Ref.ObjectRef job;
    public final EntryFragment fragment;
    public final AtomicBoolean currentDown;
    public final Function1 transformEvent;

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // job.element is cleared so no later event acts on a job from an earlier gesture.
                Job pendingJob = (Job) job.element;
                if (pendingJob != null) {
                    pendingJob.cancel(null);
                }
                job.element = null;
                // getAndSet(false) reads and clears the flag in one step, so the release is
                // forwarded at most once.
                if (currentDown.getAndSet(false)) {
                    fragment.challangeButton.onTouchEvent((MotionEvent) transformEvent.invoke(ev));
                } else if (!moved.element && ev.getAction() == MotionEvent.ACTION_UP) {
                    fragment.challangeButton.performClick();
                }
                // Reset so the next gesture starts with no drag recorded.
                moved.element = false;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are screen based, so the distance test is not thrown off if the
                // view moves under the finger.
                lastPosition.element = new PointF(ev.getRawX(), ev.getRawY());
                moved.element = false;
                // The lambda captures this DOWN event. The coroutine runs on the main dispatcher
                // inside the fragment's coroutineScope, and its Job is kept so UP, CANCEL or a
                // drag can cancel it.
                job.element = BuildersKt.launch(fragment.coroutineScope, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                        (scope, continuation) -> ScrollPropagateCoroutineKt.scrollPropagate(currentDown, fragment, transformEvent, ev, continuation));
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                PointF position = new PointF(ev.getRawX(), ev.getRawY());
                PointF offset = (PointF) lastPosition.element;
                PointF movedVector = new PointF(position.x, position.y);
                // The distance is measured from the DOWN point, because lastPosition is set only
                // on DOWN. A move of 6 px right and 8 px down gives length 10 and crosses the
                // threshold.
                movedVector.offset(-offset.x, -offset.y);
                // Moving far enough turns the gesture into a scroll and cancels the pending press
                if (movedVector.length() >= 10.0F) {
                    Job pendingJob = (Job) job.element;
                    if (pendingJob != null) {
                        pendingJob.cancel(null);
                    }
                    job.element = null;
                    moved.element = true;
                    if (currentDown.getAndSet(false)) {
                        // The event is rewritten to CANCEL so the button drops its pressed state
                        // instead of seeing a release.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        fragment.challangeButton.onTouchEvent((MotionEvent) transformEvent.invoke(ev));
                    }
                }
                // After a drag cancel, currentDown is false, so this forwards moves only while a
                // press is still being forwarded.
                if (currentDown.get()) {
                    fragment.challangeButton.onTouchEvent((MotionEvent) transformEvent.invoke(ev));
                    return false;
                }
                break;
            }
        }
        return false;
    }

    public ChallengeTouchListener(Ref.ObjectRef lastPosition, Ref.BooleanRef moved, Ref.ObjectRef job, EntryFragment fragment, AtomicBoolean currentDown, Function1 transformEvent) {
        this.lastPosition = lastPosition;
        this.moved = moved;
        this.job = job;
        this.fragment = fragment;
        this.currentDown = currentDown;
        this.transformEvent = transformEvent;
    }
}
