/*
 * Runs one leaderboard fetch. It asks GetRankingControl for a ranking with the chosen sort and
 * period, then fills three views from the answer: the update time drives the chronometer, the
 * current user's row goes into the item view, and the leaders are appended to the list. The shared
 * job reference is cleared at the end, so a later selection finds no load to cancel.
 */
package app.leaderboard.ui

import android.widget.Chronometer
import app.ui.ViewUtils.makeToast
import leaderboard.LeaderboardEntry
import com.galrafen.calvenex.app.ui.components.LeaderboardItemView
import com.galrafen.calvenex.app.ui.components.LeaderboardView
import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment
import free.solitaire.card.games.jp.R
import app.fennetia.sdk.control.GetRankingControl
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job

internal class LeaderboardLoadCoroutine(
    private val fragment: LeaderboardFragment,
    private val sortMode: GetRankingControl.SortType,
    private val periodMode: GetRankingControl.PeriodType,
    private val jobRef: Ref.ObjectRef<Job?>,
    private val leaderboardView: LeaderboardView,
    private val timer: Chronometer,
    private val itemView: LeaderboardItemView,
    private val viewMode: LeaderboardEntry.Type
) {
    suspend fun invokeSuspend() {
        // A missing client skips the request and takes the same failure path as a missing
        // response.
        val retrofit = fragment.gcHelper.gcClient
        val response =
            if (retrofit == null) null
            else GetRankingControl.start(retrofit.cookieRetrofit, sortMode, periodMode)
        // With no client or no response, an empty batch is still appended, and a message is
        // shown. The server sends the whole board in one answer: the true flag ends the paging.
        if (response == null) {
            leaderboardView.appendData(emptyList(), true)
            fragment.makeToast(R.string.leaderboard_load_failed)
        } else {
            val updateTime = response.getLastUpdateTime()
            if (updateTime != null) {
                // A "(GMT+9)" suffix becomes "+0900" so that the Z pattern can parse it
                val normalized = Regex("\\(GMT([+-]\\d+)\\)").replace(updateTime, GmtOffsetTransform)
                val updatedAt = try {
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US).parse(normalized)?.time
                } catch (e: ParseException) {
                    // An unparseable time leaves the chronometer untouched, and the rest of the
                    // response is still used.
                    null
                }
                if (updatedAt != null) {
                    // For example, an update 10 minutes old gives now - updatedAt = 600000, which
                    // is below 3600000, so the timer runs. Up to 5 seconds of clock skew into the
                    // future is tolerated.
                    val now = Calendar.getInstance().timeInMillis
                    // Updates from the last hour run the timer, older ones show their date
                    if (updatedAt <= now + 5000 && now - updatedAt < 3600000L) {
                        timer.base = updatedAt
                        timer.setOnChronometerTickListener(ElapsedTimeTickListener(fragment))
                        timer.start()
                    } else {
                        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.US)
                        // The lower-case z prints the name of the device's current zone, so the
                        // date shows in local time.
                        format.timeZone = Calendar.getInstance().timeZone
                        val date = format.format(updatedAt)
                        // Fragment resources are read only while the fragment is attached.
                        // Otherwise the text is left blank.
                        timer.text =
                            if (fragment.isAdded) fragment.resources.getString(R.string.last_update_format, date)
                            else ""
                    }
                }
            }
            val currentUserInfo = response.getCurrentUser()
            if (currentUserInfo != null) {
                // If no current user is returned, the item view keeps whatever entry it held
                // before.
                itemView.item = LeaderboardEntry(viewMode, currentUserInfo)
            }
            val leaderboardItems = ArrayList<LeaderboardEntry>()
            for (userInfo in response.getLeaders()) {
                // Each entry takes the same viewMode, and the server's order is kept.
                leaderboardItems.add(LeaderboardEntry(viewMode, userInfo))
            }
            leaderboardView.appendData(leaderboardItems, true)
        }
        jobRef.element = null
    }
}
