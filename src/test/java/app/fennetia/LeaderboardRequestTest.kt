/*
 * Registers users and stores game records by posting forms to GameServer through the app's own
 * HTTP client, then reads them back with GetRankingControl for each category and period. setUp
 * points the SDK's server list at GameServer before the client is built. userWithGames fixes the
 * server clock before each user, so records fall at chosen times. The client keeps the session
 * cookie of the latest registration, so the current user in each ranking is the last user created.
 */
package app.fennetia

import android.content.Context
import app.fennetia.sdk.control.GetRankingControl
import app.fennetia.sdk.control.GetRankingControl.PeriodType
import app.fennetia.sdk.control.GetRankingControl.SortType
import app.fennetia.sdk.control.UserSetBasicInformationControl
import app.fennetia.sdk.ApiClient
import app.fennetia.sdk.FenneTiaHelper
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import gameserver.GameServer
import java.time.Clock
import java.time.Instant
import java.time.ZoneOffset

/** The leaderboard request (casual_games/get_leaderboard) against the stand-in game server. */
@RunWith(RobolectricTestRunner::class)
class LeaderboardRequestTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var client: ApiClient

    @Before
    fun pointTheAppAtTheStandIn() = runBlocking {
        context.getSharedPreferences("FenneTia_SDKSettings", Context.MODE_PRIVATE).edit()
            .putString("ServerListUrl", GameServer.serverListUrl()).commit()
        // The client must be built after ServerListUrl is written, so that its base URL comes from
        // GameServer.
        client = FenneTiaHelper.getRetrofit(context)
    }

    /**
     * Builds a form from the pairs in order and sends it with the client's OkHttpClient, which
     * carries the session. The response is closed unread, so an HTTP error status does not throw
     * here.
     */
    private fun post(path: String, vararg fields: Pair<String, String>) {
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val url = client.retrofit.baseUrl().toString() + path
        client.httpClient.newCall(Request.Builder().url(url).post(form).build()).execute().close()
    }

    /** Registers a new user, whose session cookie the client then keeps, and plays its games at `at`. */
    private fun userWithGames(at: String, vararg games: Pair<Int, Double>) {
        GameServer.setClock(Clock.fixed(Instant.parse(at), ZoneOffset.UTC))
        post("user/register_v4", "category" to "0")
        for ((moves, seconds) in games) {
            // Each game is a game_id 1 record: special_event_2 carries the moves and
            // special_event_6 the seconds.
            post("casual_games/add_game_record", "game_id" to "1", "game_num" to "1", "special_event_1" to "1",
                "special_event_2" to moves.toString(), "special_event_6" to seconds.toString())
        }
        post("casual_games/add_game_record", "game_id" to "2", "game_num" to "0")
    }

    @Test
    fun rowsComeFromTheStoredRecordsOfTheRequestedCategory() = runBlocking {
        userWithGames("2031-03-04T01:00:00Z", 130 to 95.5, 118 to 140.0)
        userWithGames("2031-03-04T02:00:00Z", 112 to 83.5)
        val retrofit = client.retrofit

        val moves = GetRankingControl.start(retrofit, SortType.TYPE_TODAY, PeriodType.SOLITAIRE_MOVES)!!
        assertEquals("SUCCESS", moves.status)
        // Moves rank lowest first, one row per user. The first user's best is 118 (of 130 and 118)
        // and the second user's is 112, so 112 leads. The current user is the second one, ranked
        // 1.
        assertEquals(listOf("112", "118"), moves.getLeaders().map { it.score })
        assertEquals(listOf(1, 2), moves.getLeaders().map { it.rank })
        assertEquals(1, moves.getCurrentUser()!!.rank)

        val games = GetRankingControl.start(retrofit, SortType.TYPE_TODAY, PeriodType.SOLITAIRE_NUM_GAMES)!!
        // Game counts rank highest first: the first user has 2 games and the second 1, so the
        // current user is rank 2.
        assertEquals(listOf("2", "1"), games.getLeaders().map { it.score })
        assertEquals(2, games.getCurrentUser()!!.rank)

        // Times are whole seconds and sixtieths: 83.5 s is 83"30.
        val times = GetRankingControl.start(retrofit, SortType.TYPE_TODAY, PeriodType.SOLITAIRE_TIME)!!
        // Each user's fastest time appears once, lowest first, so the 140 s game is not listed.
        assertEquals(listOf("83\"30", "95\"30"), times.getLeaders().map { it.score })

        // Renaming the current user changes both its leaderboard row and the stored Nickname
        // preference.
        UserSetBasicInformationControl.start(context, retrofit, "Ace", null, null)
        val renamed = GetRankingControl.start(retrofit, SortType.TYPE_TODAY, PeriodType.SOLITAIRE_MOVES)!!
        assertEquals("Ace", renamed.getLeaders()[0].nickname)
        assertEquals("Ace", context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE).getString("Nickname", null))
    }

    @Test
    fun thePeriodSelectsTheDaysAndWeeksOfTheRecords() = runBlocking {
        // 2032-06-07 is a Monday (JST): the previous week holds the Sunday game.
        userWithGames("2032-06-06T03:00:00Z", 100 to 60.0)
        userWithGames("2032-06-07T03:00:00Z", 105 to 70.0)
        // Every record time is 03:00 UTC, which is 12:00 in GMT+9, so no game sits near a day
        // boundary. With the clock one day after the second game, today is empty and yesterday and
        // this week hold only that game. The earlier game falls in the previous week.
        GameServer.setClock(Clock.fixed(Instant.parse("2032-06-08T03:00:00Z"), ZoneOffset.UTC))
        val retrofit = client.retrofit
        // Runs its own runBlocking inside the test's, returning the moves column for one period.
        fun scores(period: SortType) = runBlocking {
            GetRankingControl.start(retrofit, period, PeriodType.SOLITAIRE_MOVES)!!.getLeaders().map { it.score }
        }

        assertTrue(scores(SortType.TYPE_TODAY).isEmpty())
        assertEquals(listOf("105"), scores(SortType.TYPE_YESTERDAY))
        assertEquals(listOf("105"), scores(SortType.TYPE_THIS_WEEK))
        assertEquals(listOf("100"), scores(SortType.TYPE_PREVIOUS_WEEK))
    }
}
