/*
 * Builds the leaderboard screen. On creation it logs an entry event, hides the rank badge and
 * clears its stored flag, shows a one-time guide, and fills the current-user row from a stored
 * nickname. Two pickers share a two-slot selections list and a job holder, and each reloads the
 * leaderboard from the chosen pair of sort and period values. Username edits and picker reloads
 * run as coroutines in the fragment's main-thread scope, which onDestroy cancels. mainActivity and
 * gcHelper are only assigned in onCreateView, so submitUsername relies on that having run first.
 */
package com.galrafen.calvenex.app.ui.leaderboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.edit
import androidx.fragment.app.Fragment

import com.galrafen.calvenex.app.MainApplication
import app.ui.ViewUtils.getStringOrEmpty
import app.ui.ViewUtils.makeToast
import com.galrafen.calvenex.app.db.LocalDatabase
import app.gc.GcHelper
import leaderboard.LeaderboardEntry
import com.galrafen.calvenex.app.ui.activities.MainActivity

import free.solitaire.card.games.jp.R
import free.solitaire.card.games.jp.databinding.FragmentLeaderboardBinding

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

import app.fennetia.sdk.control.GetRankingControl
import app.fennetia.sdk.control.UserSetBasicInformationControl
import app.leaderboard.ui.LeaderboardLoadLauncher
import app.leaderboard.ui.PickerSelectionCoroutine
import app.leaderboard.ui.PickerSetupLambda
import android.widget.Chronometer
import com.galrafen.calvenex.app.ui.components.LeaderboardView

class LeaderboardFragment : Fragment() {

    companion object {
        /**
         * Starting index for both selection slots; index 0 matches the first entry of each value
         * list used for the initial loader.
         */
        const val DEFAULT_SELECTION = 0

        /**
         * A picker's choice: the running load and the timer stop, the choice is stored at the
         * picker's place in indices, and the list reloads for the new category and period.
         */
        @JvmStatic
        fun onPickerItemSelected(
            fragment: LeaderboardFragment,
            timer: Chronometer,
            indices: MutableList<Int>,
            position: Int,
            jobRef: Ref.ObjectRef<Job?>,
            view: LeaderboardView,
            loaderFactory: (GetRankingControl.SortType, GetRankingControl.PeriodType) -> (LeaderboardView) -> Unit,
            sortModes: List<GetRankingControl.SortType>,
            periodModes: List<GetRankingControl.PeriodType>,
            index: Int
        ) {
            timer.stop()
            indices[position] = index
            // Launched in the fragment's own scope, so cancelling that scope in onDestroy also
            // ends a reload still in progress.
            fragment.scope.launch(Dispatchers.Main) {
                PickerSelectionCoroutine(jobRef, view, loaderFactory, sortModes, indices, periodModes).invokeSuspend()
            }
        }
    }

    /**
     * Assigned in onCreateView before any listener that reads it is installed.
     */
    lateinit var mainActivity: MainActivity
    lateinit var gcHelper: GcHelper

    /**
     * Suspends on the control call. The outcome is three-way: a null result means no client and
     * shows the change-failed toast. Status "SUCCESS" with a null error logs the success event.
     * Anything else shows the username-taken toast, for example status "SUCCESS" with a non-null
     * error.
     */
    internal suspend fun submitUsername(name: String) {
        // No client yet means no result, which is reported as a failed change
        val result = gcHelper.gcClient?.let {
            UserSetBasicInformationControl.start(mainActivity, it.cookieRetrofit, name, null, null)
        }
        if (result != null && result.status == "SUCCESS" && result.error == null) {
            mainActivity.firebaseAnalytics.logEvent(
                "username_edit_success", Bundle()
            )
        } else {
            makeToast(
                if (result == null) R.string.username_change_failed else R.string.username_taken
            )
        }
    }

    /**
     * Built when the fragment is constructed, not per view, and cancelled once in onDestroy; a
     * cancelled scope cannot start new coroutines.
     */
    val scope = MainScope() + CoroutineName("LeaderboardFragment")

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = FragmentLeaderboardBinding.inflate(inflater, container, false)
        with(binding) {
            mainActivity = requireActivity() as MainActivity
            mainActivity.firebaseAnalytics.logEvent(
                "enter_leaderboard_fragment", Bundle()
            )
            mainActivity.leaderboardBadge.setVisible(false)
            // Stored as false so the badge does not come back on later launches.
            LocalDatabase.prefs.edit { putBoolean("displayRankBadge", false) }
            gcHelper = (mainActivity.application as MainApplication).networkRetrier
            // return@run leaves the block early, which gives a show-once guide without nesting.
            run {
                if (
                        LocalDatabase.prefs.getBoolean("rankGuideViewed", false)
                ) return@run
                // The flag is written before the guide is shown, so it counts as viewed even if
                // the mask is never tapped.
                LocalDatabase.prefs.edit { putBoolean("rankGuideViewed", true) }
                leaderboardGuide.visibility = View.VISIBLE
                leaderboardGuideMask.setOnClickListener {
                    leaderboardGuide.visibility = View.GONE
                }
            }
            val currentUsername = mainActivity.let {
                val preferences = it.getSharedPreferences(
                    "FenneTia_UserInformation",
                    Context.MODE_PRIVATE
                )
                val nickname = preferences.getString("Nickname", null)
                // A missing nickname becomes an empty string, so the entry is never built with
                // null.
                nickname.orEmpty()
            }
            currentUser.item = LeaderboardEntry(LeaderboardEntry.Type.VALUE, currentUsername)
            currentUser.onUsernameChangedListener = {
                mainActivity.firebaseAnalytics.logEvent(
                    "username_edit", Bundle()
                )
                scope.launch(Dispatchers.Main) {
                    submitUsername(it)
                }
            }

            // A single mutable holder shared by every loader and both pickers, so each one sees
            // and can replace the current load job.
            val loaderJob = Ref.ObjectRef<Job?>()
            val createLoadRequest = { type: GetRankingControl.SortType, cls: GetRankingControl.PeriodType ->
                LeaderboardLoadLauncher(cls, loaderJob, this@LeaderboardFragment, type, textLeaderboardRefreshTime, currentUser)
            }

            val typeValues = listOf(
                GetRankingControl.SortType.TYPE_TODAY,
                GetRankingControl.SortType.TYPE_YESTERDAY,
                GetRankingControl.SortType.TYPE_THIS_WEEK,
                GetRankingControl.SortType.TYPE_PREVIOUS_WEEK
            )
            val categoryValues = listOf(
                GetRankingControl.PeriodType.SOLITAIRE_NUM_GAMES,
                GetRankingControl.PeriodType.SOLITAIRE_MOVES,
                GetRankingControl.PeriodType.SOLITAIRE_TIME
            )
            // Slot 0 belongs to the period picker and slot 1 to the category picker, matching the
            // position argument passed to setupSpinner.
            val selections = mutableListOf(DEFAULT_SELECTION, DEFAULT_SELECTION)
            // The initial loader pairs the first entry of each list, which matches
            // DEFAULT_SELECTION in both slots.
            leaderboardView.dataLoader = createLoadRequest(
                /* type = */ typeValues[0],
                /* cls = */ categoryValues[0]
            )
            val setupSpinner = { optionNames: List<String>, position: Int ->
                PickerSetupLambda(optionNames, this@LeaderboardFragment, position, textLeaderboardRefreshTime, selections, loaderJob, leaderboardView, createLoadRequest, typeValues, categoryValues)
            }
            // The three labels must stay in the same order as categoryValues, because the chosen
            // index goes into slot 1.
            setupSpinner(
                listOf(
                    this@LeaderboardFragment.getStringOrEmpty(R.string.leaderboard_games_text),
                    this@LeaderboardFragment.getStringOrEmpty(R.string.leaderboard_moves_text),
                    this@LeaderboardFragment.getStringOrEmpty(R.string.leaderboard_time_text)
                ),
                1
            )(classPicker)
            // The four labels must stay in the same order as typeValues, because the chosen index
            // goes into slot 0.
            setupSpinner(
                listOf(
                    this@LeaderboardFragment.getStringOrEmpty(R.string.leaderboard_type_today),
                    this@LeaderboardFragment.getStringOrEmpty(R.string.leaderboard_type_yesterday),
                    this@LeaderboardFragment.getStringOrEmpty(R.string.leaderboard_type_this_week),
                    this@LeaderboardFragment.getStringOrEmpty(R.string.leaderboard_type_previous_week)
                ),
                0
            )(durationPicker)
            return root
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched in scope, including pending username submissions.
        scope.cancel()
    }
}
