/*
 * Result callback that refreshes the entry fragment's state when the launched activity returns;
 * the result code and data are ignored, so a cancelled launch refreshes the same way.
 */
package app.ui.entry.callbacks;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.galrafen.calvenex.app.ui.entry.EntryFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ChallengeFinishedListener implements ActivityResultCallback<ActivityResult> {
    public final EntryFragment fragment;

	public ChallengeFinishedListener(EntryFragment entryFragment) {
        this.fragment = entryFragment;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        EntryFragment entryFragment = this.fragment;
        Intrinsics.checkNotNullParameter(entryFragment, "this$0");
        entryFragment.refreshEntryState();
    }
}
