/*
 * Installs the touch handling for the wins progress view's scroll view. When run, it measures
 * where the wins progress view sits relative to the challenge button, builds fresh holders for
 * touch state, and hands them, with an offset transform, to a ChallengeTouchListener. Positions
 * are read when run executes, so they reflect the layout at that moment. Each run replaces the
 * previous touch listener together with its state.
 */
package app.ui.entry.callbacks;

import android.graphics.PointF;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.galrafen.calvenex.app.ui.components.ChallengeProgressView;
import com.galrafen.calvenex.app.ui.entry.EntryFragment;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ChallengeProgressTouchSetup implements Runnable {
    public final EntryFragment fragment;

    public ChallengeProgressTouchSetup(EntryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        EntryFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");

        FrameLayout winsProgress = fragment.winsProgress;
        if (winsProgress == null) {
            Intrinsics.throwUninitializedPropertyAccessException("winsProgress");
            throw null;
        }
        float progressX = winsProgress.getX();
        ImageButton challangeButton = fragment.challangeButton;
        if (challangeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("challangeButton");
            throw null;
        }
        // Offset from the challenge button to the wins progress view.
        float x = progressX - challangeButton.getX();
        FrameLayout winsProgress2 = fragment.winsProgress;
        if (winsProgress2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("winsProgress");
            throw null;
        }
        float progressY = winsProgress2.getY();
        ImageButton challangeButton2 = fragment.challangeButton;
        if (challangeButton2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("challangeButton");
            throw null;
        }
        // Example: a progress view at (300, 120) and a button at (40, 500) give an offset of (260,
        // -380); getX and getY include any translation.
        float y = progressY - challangeButton2.getY();
        final PointF pointF = new PointF(x, y);
        // These holders are shared with the listener, so its touch state lasts across events:
        // pointRef starts at (0, 0), valueRef starts null, and both flags start false.
        final Ref.ObjectRef pointRef = new Ref.ObjectRef<>();
        pointRef.element = new PointF();
        final Ref.ObjectRef valueRef = new Ref.ObjectRef<>();
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        final Ref.BooleanRef transformRef = new Ref.BooleanRef();
        final OffsetTransform offsetTransform = new OffsetTransform(pointF);
        ChallengeProgressView scrollView = fragment.winsProgress;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("winsProgress");
            throw null;
        }
        scrollView.getScrollView().setOnTouchListener(new ChallengeTouchListener(pointRef, transformRef, valueRef, fragment, atomicBoolean, offsetTransform));
    }
}
