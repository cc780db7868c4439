/*
 * Sets up MainActivity and its bottom navigation tabs on the GameServer used in these tests,
 * together with the ApiClient the app signs in with. Tests register players and send game records
 * through post in that client's session, then point the app's GcHelper at the same session so the
 * app sees the newest player. Because the server answers on its own threads, until polls between
 * turns of Robolectric's main looper, and idle advances that looper's clock. init runs the
 * settings call before anything reads the app's settings.
 */
package com.galrafen.calvenex.app.ui.screens

import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import app.fennetia.sdk.ApiClient
import app.fennetia.sdk.FenneTiaApi
import app.fennetia.sdk.FenneTiaHelper
import app.gc.GcHelper
import com.galrafen.calvenex.app.MainApplication
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.StartSupport
import gameserver.GameServer
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.ZoneOffset

/** MainActivity on the stand-in servers, and the player the app's client is signed in as. */
class ScreenHost {
    val context: Context = RuntimeEnvironment.getApplication()
    val client: ApiClient

    init {
        StartSupport.pointSettingsAtStandIns()
        // getRetrofit is run to completion here, so client is set before any method of the host
        // can use it.
        client = runBlocking { FenneTiaHelper.getRetrofit(context) }
    }

    /**
     * The application must be MainApplication; its networkRetrier is the GcHelper the screens use.
     */
    val gcHelper: GcHelper get() = (context as MainApplication).networkRetrier

    /** Posts a form to the game server in the client's session; returns the answer. */
    fun post(path: String, vararg fields: Pair<String, String>): String {
        // Fields are added to the form in the order given.
        val form = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        val url = client.retrofit.baseUrl().toString() + path
        // The whole body is read and the response is closed by use; a missing body fails on the
        // !!.
        return client.httpClient.newCall(Request.Builder().url(url).post(form).build()).execute().use { it.body()!!.string() }
    }

    /** A new player (the client keeps its session) named `nickname`, with `games` finished games at `at`. */
    fun player(at: String, nickname: String, games: Int = 0) {
        // The fixed clock dates the registration and every game record at `at`.
        GameServer.setClock(Clock.fixed(Instant.parse(at), ZoneOffset.UTC))
        post("user/register_v4", "category" to "0")
        post("user/set_basic_information", "nickname" to nickname)
        // Each round sends one finished game with the same fixed fields, so a player's game count
        // equals `games`.
        repeat(games) {
            post("casual_games/add_game_record", "game_id" to "1", "game_num" to "1", "special_event_1" to "1",
                "special_event_2" to "100", "special_event_6" to "90.0")
        }
        // A new FenneTiaApi on the shared client makes the app's GcHelper act as the player just
        // registered.
        gcHelper.gcClient = FenneTiaApi(context, client, client.retrofit)
    }

    /** Logs in as the app does when the network comes up. */
    fun login() {
        // The clock is set back to real time so a player() call before does not pin the login's
        // time.
        GameServer.setClock(Clock.systemUTC())
        gcHelper.connectionResumed()
        until { gcHelper.loginSuccess }
    }

    /** Opens MainActivity with its entry screen, as the splash screen does. */
    fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /** Opens the bottom navigation's tab `itemId` and returns the fragment it shows. */
    fun tab(activity: MainActivity, itemId: Int): Fragment {
        activity.findViewById<BottomNavigationView>(R.id.navView).selectedItemId = itemId
        idle()
        // The tab's fragment is the one now in the navigation host; the !! fails if none is there.
        return activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!
    }

    /**
     * Advances the main looper's clock by millis and runs the tasks that fall due; with 0, only
     * those already due run.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Runs the main looper (and its clock) until `done`, while the stand-in answers on its own threads. */
    fun until(done: () -> Boolean) {
        // Up to 200 rounds of 50 ms looper time and 20 ms real sleep: 10 s of looper time and at
        // least 4 s of real time before the test fails.
        repeat(200) {
            idle(50)
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("never happened")
    }
}
