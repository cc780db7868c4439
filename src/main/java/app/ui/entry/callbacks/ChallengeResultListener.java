/*
 * Processes what the challenge game screen returns. It reads the outcome from the intent extras,
 * logs analytics events, may unlock an achievement, records the result on the entry fragment and
 * asks the activity for an interstitial ad. It then shows the outcome either in the fragment's web
 * view, when native ads are enabled, or in a ChallengeFinishedFragment dialog whose dismiss
 * listener gets the challenge state from before this result. A disconnected game takes a short
 * path that records a non-win and refreshes progress. The fragment's mainActivity and gcHelper
 * must be set, and on the web path its challengeRvWebView as well.
 */
package app.ui.entry.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentManager;

import c.k.a.achievement.Achievement;
import app.ads.InterstitialReason;
import app.fennetia.sdk.WebChallengeResult;
import app.gc.GcHelper;
import app.calvenex.coroutines.BaseActivityWithPopups;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.galrafen.calvenex.app.ui.activities.MainActivity;
import com.galrafen.calvenex.app.ui.components.MaskView;
import com.galrafen.calvenex.app.ui.entry.ChallengeFinishedFragment;
import com.galrafen.calvenex.app.ui.entry.EntryFragment;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public final class ChallengeResultListener implements ActivityResultCallback<ActivityResult> {
    public final EntryFragment fragment;

    public ChallengeResultListener(EntryFragment entryFragment) {
        this.fragment = entryFragment;
    }

	@Override
    public final void onActivityResult(ActivityResult activityResult) {
        EntryFragment entryFragment = this.fragment;
        Intrinsics.checkNotNullParameter(entryFragment, "this$0");
        Intent intent = activityResult.getData();
		Boolean disconnected;
        // Without result data nothing runs at all, not even the finish event; with data, a missing
        // disconnected extra counts as false.
        if (intent == null) {
            disconnected = null;
        } else {
            disconnected = Boolean.valueOf(intent.getBooleanExtra("disconnected", false));
        }
        // From here intent is non-null, since disconnected is only set when data was returned.
        if (disconnected != null) {
            boolean booleanValue = disconnected.booleanValue();
            boolean undoAvailable = intent.getBooleanExtra("undoAvailable", false);
            BaseActivityWithPopups baseActivity = entryFragment.mainActivity;
            if (baseActivity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            }
            FirebaseAnalytics firebaseAnalytics = baseActivity.getFirebaseAnalytics();
            Bundle finishBundle = new Bundle();
			// This is logged with an empty bundle for every returned result, disconnected or not,
			// before any branching.
			firebaseAnalytics.logEvent("challenge_finish", finishBundle);
            // A disconnected game is recorded as not won, with zero moves, zero duration and -1 as
            // the last argument, unlike the 0 or 1 passed below; undoAvailable is read but not
            // used on this path.
            if (booleanValue) {
                entryFragment.recordChallengeResult(false, 0, 0, -1);
                entryFragment.refreshChallengeProgress();
                return;
            }
            BaseActivityWithPopups baseActivity2 = entryFragment.mainActivity;
            if (baseActivity2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            }
            baseActivity2.setAchievementPopupVisible(false);
            MainActivity mainActivity = entryFragment.mainActivity;
            if (mainActivity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            }
            MaskView dimCover = mainActivity.dimCover;
            if (dimCover == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dimCover");
                throw null;
            }
            MaskView.show(dimCover, null, null, 3);
            MainActivity mainActivity2 = entryFragment.mainActivity;
            if (mainActivity2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            }
            // The entry indicator is frozen before the outcome is shown on either path.
            mainActivity2.getEntryIndicator().setFreeze(true);
            boolean selfWin = intent.getBooleanExtra("selfWin", false);
            ChallengeFinishedFragment.ChallengeResult selfResult = intent.getParcelableExtra("selfResult");
            // Both results must be present; if either extra is missing, the method returns before
            // anything is recorded.
            if (selfResult == null) {
                return;
            }
            ChallengeFinishedFragment.ChallengeResult opponentResult = intent.getParcelableExtra("opponentResult");
            if (opponentResult == null) {
				return;
			}

            // The one-game achievement is unlocked for any game the player did not surrender,
            // whether won or lost.
            if (!selfResult.getSurrender()) {
				BaseActivityWithPopups baseActivity3 = entryFragment.mainActivity; if (baseActivity3 != null) {
					baseActivity3.unlockAchievement(Achievement.CHALLENGE_1_GAME);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
            }
            // challenge_win is logged only for a win, again with an empty bundle.
            if (selfWin) {
				BaseActivityWithPopups baseActivity4 = entryFragment.mainActivity; if (baseActivity4 != null) {
					FirebaseAnalytics firebaseAnalytics2 = baseActivity4.getFirebaseAnalytics();
					Bundle bundle = new Bundle();
					firebaseAnalytics2.logEvent("challenge_win", bundle);
				} else {
					Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
					throw null;
				}
            }
            GcHelper gcHelper = entryFragment.gcHelper; if (gcHelper == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
                throw null;
            }
            // Challenge state is read before recordChallengeResult, so the dismiss listener gets
            // the state from before this result: wins first, losses second, from two separate calls.
            Integer first = gcHelper.getChallengeState().getWins();
            GcHelper gcHelper1 = entryFragment.gcHelper; if (gcHelper1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
                throw null;
            }
            Integer second = gcHelper1.getChallengeState().getLosses();
            Pair<Integer, Integer> challengeState = new Pair<>(first, second);

            // Example of the fallback below: a null self time with an opponent time of 42000 gives
            // a duration of 42000; both null give 0.
            int moves = selfResult.getMoves();
            Long time = selfResult.getTime();
            long duration;
            // Falls back to the opponent's time when the player's time is missing.
            if (time == null && (time = opponentResult.getTime()) == null) {
                duration = 0L;
            } else {
                duration = time;
            }

            // The last argument is 1 when either side surrendered and 0 otherwise. The returned
            // win count feeds the reward delta and both result displays.
            int winCount = entryFragment.recordChallengeResult(selfWin, moves, duration, selfResult.getSurrender() || opponentResult.getSurrender() ? 1 : 0);
            MainActivity mainActivity3 = entryFragment.mainActivity; if (mainActivity3 != null) {
                ShowMainActivityLambda showMainActivityLambda = new ShowMainActivityLambda(entryFragment);
                // The result display below is built in this same call; nothing after it waits for
                // the lambda.
                mainActivity3.displayInterstitialAd(InterstitialReason.AFTER_CHALLENGE, showMainActivityLambda);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            }
            GcHelper gcHelper2 = entryFragment.gcHelper; if (gcHelper2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
                throw null;
            }
            MainActivity mainActivity4 = entryFragment.mainActivity; if (mainActivity4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            } else if (gcHelper2.isNativeAdEnabled(mainActivity4)) {
                MainActivity mainActivity5 = entryFragment.mainActivity; if (mainActivity5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }
                FrameLayout dimCoverLayout = mainActivity5.dimCover; if (dimCoverLayout != null) {
                    dimCoverLayout.setVisibility(8);
                } else {
					Intrinsics.throwUninitializedPropertyAccessException("dimCover");
					throw null;
				}

                MainActivity mainActivity6 = entryFragment.mainActivity; if (mainActivity6 != null) {
                    mainActivity6.hideNavView();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                    throw null;
                }

                int selfMoves = selfResult.getMoves();
                // Fresh ChallengeResult objects with the same moves, time and surrender values go
                // into the web payload in place of the parceled ones.
                ChallengeFinishedFragment.ChallengeResult selfCopy = new ChallengeFinishedFragment.ChallengeResult(selfMoves, selfResult.getTime(), selfResult.getSurrender());
                int opponentMoves = opponentResult.getMoves();
                ChallengeFinishedFragment.ChallengeResult opponentCopy = new ChallengeFinishedFragment.ChallengeResult(opponentMoves, opponentResult.getTime(), opponentResult.getSurrender());

                // The cached entry title and body are passed as the player's and the opponent's
                // names.
                String selfName = entryFragment.entryTitleCache;
                String opponentName = entryFragment.entryBodyCache;
                GcHelper gcHelper3 = entryFragment.gcHelper; if (gcHelper3 != null) {
                    // The reward delta comes from the win count that recordChallengeResult just
                    // returned, so it already includes this result.
                    int rewardDelta = gcHelper3.getRewardDelta(winCount);
                    WebChallengeResult webChallengeResult = new WebChallengeResult(selfWin, selfCopy, opponentCopy, selfName, opponentName, winCount, rewardDelta);
                    // Gson turns the payload into JSON text that is spliced in as the argument of
                    // a script call; a payload serializing to {"a":1} gives the script
                    // updateBattleDisplayInfo({"a":1}), which the page receives as an object
                    // literal.
                    String json = new Gson().toJson(webChallengeResult);
                    // The win flag is stored on the fragment here; on the dialog path the same
                    // flag goes to the dismiss listener instead.
                    entryFragment.animateHpOnReturn = selfWin;
                    Intrinsics.checkNotNullExpressionValue(json, "json");
                    WebView webView = entryFragment.challengeRvWebView;
                    if (webView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("challengeRvWebView");
						throw null;
					}
                    // 0 is View.VISIBLE; the script's return value is discarded.
                    webView.setVisibility(0);
                    webView.evaluateJavascript("updateBattleDisplayInfo(" + json + ')', ScriptResultDiscarder.INSTANCE);
                    return;
                }
				Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
				throw null;
            } else {
                String selfName = entryFragment.entryTitleCache;
                String opponentName = entryFragment.entryBodyCache;
                GcHelper gcHelper4 = entryFragment.gcHelper; if (gcHelper4 != null) {
                    int rewardDelta = gcHelper4.getRewardDelta(winCount);
                    // The dismiss listener receives the win flag, the wins and losses snapshot
                    // taken before this result was recorded, and the undoAvailable extra.
                    DimDismissLambda challengeFinishedDismissListener = new DimDismissLambda(entryFragment, selfWin, challengeState, undoAvailable);
                    Intrinsics.checkNotNullParameter(selfResult, "self");
                    Intrinsics.checkNotNullParameter(opponentResult, "opponent");
                    Intrinsics.checkNotNullParameter(selfName, "selfName");
                    Intrinsics.checkNotNullParameter(opponentName, "opponentName");
					// Unlike the web path, the dialog gets the original parceled results, and the
					// reward delta is stored in its entryCount field.
					ChallengeFinishedFragment challengeFinishedFragment = new ChallengeFinishedFragment(); challengeFinishedFragment.playerWon = selfWin;
                    challengeFinishedFragment.selfResult = selfResult;
                    challengeFinishedFragment.opponentResult = opponentResult;
                    challengeFinishedFragment.selfLabel = selfName;
                    challengeFinishedFragment.opponentLabel = opponentName;
                    challengeFinishedFragment.winCount = winCount;
                    challengeFinishedFragment.entryCount = rewardDelta;
                    challengeFinishedFragment.dismissListener = challengeFinishedDismissListener;
                    FragmentManager manager = entryFragment.getParentFragmentManager();
                    Intrinsics.checkNotNullExpressionValue(manager, "parentFragmentManager");
                    Intrinsics.checkNotNullParameter(challengeFinishedFragment, "<this>");
                    Intrinsics.checkNotNullParameter(manager, "manager");
                    // The fragment is added with a null tag and no container, as a dialog.
                    challengeFinishedFragment.show(manager, null);
                    return;
                }
				Intrinsics.throwUninitializedPropertyAccessException("gcHelper");
				throw null;
            }
        }
    }


}
