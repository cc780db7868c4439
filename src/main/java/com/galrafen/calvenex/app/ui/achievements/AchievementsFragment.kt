/*
 * Shows the player's achievements in a list sorted by gem cost. They are loaded from GameDatabase
 * with an 8-second limit while a basic profile request runs alongside on the main thread. If the
 * load times out, or the profile comes back null while the load is still running, the list is
 * filled with nothing and a load-failed toast is shown, and the spinner is hidden in both cases.
 * Collecting an item is passed on to the imported collectAchievement function.
 */
package com.galrafen.calvenex.app.ui.achievements

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.ViewUtils.makeToast
import app.achievements.list.AchievementAdapter
import app.achievements.list.GemCostComparator
import app.achievements.list.collectAchievement
import app.fennetia.sdk.control.UserGetBasicInformationV2Control
import app.firebase.game.GameDatabase
import app.gc.GcHelper
import c.k.a.achievement.AchievementItem
import com.galrafen.calvenex.app.MainApplication
import com.galrafen.calvenex.app.ui.activities.MainActivity
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class AchievementsFragment : Fragment() {
    internal lateinit var gcHelper: GcHelper
    internal lateinit var adapter: AchievementAdapter
    /**
     * Runs on the main thread and is cancelled in onDestroy(), which also stops any achievements load
     * still running.
     */
    private val scope = CoroutineScope(MainScope().coroutineContext + CoroutineName("AchievementsFragment"))
    lateinit var mainActivity: MainActivity

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.fragment_achievements, container, false)
        // Every view of the layout is required
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.achievementsList)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.achievementsList))
        val progress = rootView.findViewById<ProgressBar>(R.id.achievementsLoading)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.achievementsLoading))
        // The title view is only checked for presence, and its reference is not kept.
        rootView.findViewById<TextView>(R.id.textAchievementsTitle)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.textAchievementsTitle))

        // Throws if the fragment is not attached or if the host is not a MainActivity.
        mainActivity = requireActivity() as MainActivity

        mainActivity.firebaseAnalytics.logEvent("enter_achievements_fragment", Bundle())

        val application = mainActivity.application as MainApplication
        gcHelper = application.networkRetrier

        adapter = AchievementAdapter(::collectAchievement)
        recyclerView.adapter = adapter

        scope.launch(Dispatchers.Main) {

            // This is a child of the outer coroutine, which goes on to request the profile, so the
            // load can be cancelled below.
            val getAchievementsDeferred = launch {
                // Give up on the achievements after 8 seconds
                val reachedTimeout = withTimeoutOrNull(8000) {
                    val achievements = GameDatabase.getAchievements()
                    updateAchievements(achievements)
                    mainActivity.onAchievementsUnlocked(achievements)
                } == null
                if (reachedTimeout) {
                    updateAchievements(emptyList())
                }
                progress.visibility = View.GONE
            }

            // Null when there is no gcClient, and no profile request is made in that case.
            val profile = gcHelper.gcClient?.let { UserGetBasicInformationV2Control.start(it.cookieRetrofit) }

            // Without a profile, stop waiting for the achievements
            if (profile == null && getAchievementsDeferred.isActive) {
                // Cancelling makes the child skip its own cleanup, so the empty list and the
                // hidden spinner are set here instead.
                getAchievementsDeferred.cancel()
                updateAchievements(emptyList())
                progress.visibility = View.GONE
            }
        }

        return rootView
    }

    private fun collectAchievement(holder: AchievementAdapter.AchievementViewHolder, achievementItem: AchievementItem) {
        // Runs on GlobalScope, not scope, so onDestroy does not cancel a collection that has
        // already started.
        GlobalScope.launch(Dispatchers.Main) {
            collectAchievement(achievementItem, this@AchievementsFragment, holder)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }

    companion object {
        /**
         * Sorts a new copy with GemCostComparator. An empty list, from a timeout or a missing
         * profile, also shows the failure toast.
         */
        internal fun AchievementsFragment.updateAchievements(list: List<AchievementItem>) {
            if (list.isEmpty()) {
                makeToast(R.string.achievements_load_failed)
            }
            adapter.submitList(list.sortedWith(GemCostComparator()))
        }
    }
}
