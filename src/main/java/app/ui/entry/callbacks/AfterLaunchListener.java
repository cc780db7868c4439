/*
 * Handles the result of an activity started from the entry screen; the ActivityResult itself is
 * never read. It starts a background leaderboard badge job on the activity's scope, refills
 * tickets in the local database, and may then recommend other games. The fragment's mainActivity
 * and gcHelper must already be set, or the callback throws UninitializedPropertyAccessException.
 */
package app.ui.entry.callbacks;

import android.content.Context;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.gc.GcHelper;
import app.calvenex.coroutines.LeaderboardBadgeJob;

import com.galrafen.calvenex.app.db.LocalDatabase;
import com.galrafen.calvenex.app.ui.activities.MainActivity;
import com.galrafen.calvenex.app.ui.entry.EntryFragment;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.internal.Intrinsics;

public final class AfterLaunchListener implements ActivityResultCallback<ActivityResult> {
	public final EntryFragment fragment;

    public AfterLaunchListener(EntryFragment entryFragment) {
        this.fragment = entryFragment;
    }

    @Override
    public final void onActivityResult(ActivityResult activityResult) {
        EntryFragment entryFragment = this.fragment;
        Intrinsics.checkNotNullParameter(entryFragment, "this$0");
        MainActivity activity = entryFragment.mainActivity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
            throw null;
        }
        // The job runs on the IO dispatcher in the activity's scope and is not awaited, so the
        // ticket refill below goes ahead on the calling thread without waiting for it.
        BuildersKt.launch(activity.getActivityScope(), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new LeaderboardBadgeJob(activity).invoke(continuation));
        // The game may have used a ticket; the count is recomputed from the stored refill settings.
        LocalDatabase.INSTANCE.refillTickets(true);

        GcHelper gcHelper = entryFragment.gcHelper; if (gcHelper == null) {
            Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
            throw null;
        }

        MainActivity mainActivity = entryFragment.mainActivity; if (mainActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
            throw null;
        }

        // Other games are recommended only when inviteRatingOrNot returns false and the consume
        // chance is 0; if the invite check returns true, the database is not queried. A null
        // context skips the recommendation without any error.
        if (!(gcHelper.inviteRatingOrNot(mainActivity) || LocalDatabase.INSTANCE.getCurrentConsumeChance() != 0)) {
            Context cxt = entryFragment.getContext();

            if (cxt != null) {
                GcHelper gcHelper2 = entryFragment.gcHelper;
                if (gcHelper2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
                    throw null;
                }

                NoOpBooleanLambda noOpBooleanLambda = NoOpBooleanLambda.INSTANCE;
                gcHelper2.recommendOtherGames(cxt, noOpBooleanLambda);
            }
        }
    }

}
