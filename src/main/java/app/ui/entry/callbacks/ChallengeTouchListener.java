package app.ui.entry.callbacks;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.galrafen.calvenex.app.ui.entry.EntryFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import k.a.j1;

/**
 * DOWN launches a ChallengeDownCoroutine. While currentDown is true, events are forwarded to
 * challangeButton through transformEvent. A move of 10 px or more before release drops the press.
 */
public final class ChallengeTouchListener implements View.OnTouchListener {
    public final j.t.c.z lastPosition;
    public final j.t.c.v moved;
    public final j.t.c.z job;
    public final EntryFragment fragment;
    public final AtomicBoolean currentDown;
    public final j.t.b.l_2 transformEvent;

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // job.b is cleared so no later event acts on a job from an earlier gesture.
                j1 pendingJob = (j1) job.b;
                if (pendingJob != null) {
                    c.o.d.t(pendingJob, null, 1, null);
                }
                job.b = null;
                // getAndSet clears the flag atomically. A held press gets the release forwarded
                // once. Otherwise only an unmoved UP becomes performClick, and CANCEL does
                // nothing.
                if (currentDown.getAndSet(false)) {
                    fragment.challangeButton.onTouchEvent((MotionEvent) transformEvent.invoke(ev));
                } else if (!moved.b && ev.getAction() == MotionEvent.ACTION_UP) {
                    fragment.challangeButton.performClick();
                }
                // moved is reset so the next gesture starts clean.
                moved.b = false;
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // Raw coordinates are screen-based, so the distance check ignores the view's own
                // position.
                lastPosition.b = new PointF(ev.getRawX(), ev.getRawY());
                moved.b = false;
                job.b = c.o.d.G0(fragment.coroutineScope, k.a.o2.o_2.b, null,
                        new ChallengeDownCoroutine(currentDown, fragment, transformEvent, ev, null), 2, null);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                PointF position = new PointF(ev.getRawX(), ev.getRawY());
                PointF offset = (PointF) lastPosition.b;
                // Distance is measured from the DOWN point, because lastPosition is only set on
                // DOWN. A move from (100,100) to (106,108) is exactly 10 and counts.
                PointF movedVector = new PointF(position.x, position.y);
                movedVector.offset(-offset.x, -offset.y);
                // Moving far enough turns the gesture into a scroll and cancels the pending press
                if (movedVector.length() >= 10.0F) {
                    j1 pendingJob = (j1) job.b;
                    if (pendingJob != null) {
                        c.o.d.t(pendingJob, null, 1, null);
                    }
                    job.b = null;
                    moved.b = true;
                    if (currentDown.getAndSet(false)) {
                        // ev itself is rewritten to CANCEL, so the button leaves its pressed state
                        // without clicking.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        fragment.challangeButton.onTouchEvent((MotionEvent) transformEvent.invoke(ev));
                    }
                }
                // The flag is already cleared after the cancel above, so that event is not
                // forwarded a second time.
                if (currentDown.get()) {
                    fragment.challangeButton.onTouchEvent((MotionEvent) transformEvent.invoke(ev));
                    return false;
                }
                break;
            }
        }
        // Always false, so the touched view's own touch handling still runs.
        return false;
    }

    public ChallengeTouchListener(j.t.c.z lastPosition, j.t.c.v moved, j.t.c.z job, EntryFragment fragment, AtomicBoolean currentDown, j.t.b.l_2 transformEvent) {
        this.lastPosition = lastPosition;
        this.moved = moved;
        this.job = job;
        this.fragment = fragment;
        this.currentDown = currentDown;
        this.transformEvent = transformEvent;
    }
}
