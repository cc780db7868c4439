/*
 * Exercises FenneTiaApi.retryLogin and a few controls against GameServer. SettingsStore is the
 * shared record of credentials, hash and server URLs. The first retryLogin on a fresh store
 * registers, and later ones log in with what it saved. Each api() is new, but all of them read the
 * same stored settings. Account states set on the server stop the retries with a FAILED result
 * carrying the code, while a wrong password makes retryLogin return null.
 */
package app.fennetia

import android.content.Context
import app.fennetia.sdk.control.EarnEntryNormalControl
import app.fennetia.sdk.control.GetGemsNumberControl
import app.fennetia.sdk.control.UserLoginV4Control
import app.fennetia.sdk.FenneTiaApi
import app.fennetia.sdk.FenneTiaHelper
import app.fennetia.sdk.SettingsStore
import kotlinx.coroutines.runBlocking
import okhttp3.FormBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import gameserver.GameServer

/** Login through FenneTiaApi against the stand-in game server: register, log in, the codes that stop the retries. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = SettingsStore(context)

    @Before
    fun pointTheAppAtTheStandIn() {
        // Both URLs are written before any client is built, so every api() call reaches
        // GameServer.
        store.putString("FenneTia_SDKSettings", "ServerListUrl", GameServer.serverListUrl())
        store.putString("FenneTia_SDKSettings", "MeasurementUrl", GameServer.measurementUrl())
    }

    /**
     * Each call builds a new client and api; only what SettingsStore and the cookie preferences
     * keep carries over between them.
     */
    private fun api() = runBlocking {
        val client = FenneTiaHelper.getRetrofit(context)
        FenneTiaApi(context, client, client.retrofit)
    }

    @Test
    fun aNewUserRegistersThenLogsInWithTheStoredCredentials() = runBlocking {
        val registered = api().retryLogin(3)!!
        assertEquals("SUCCESS", registered.x())
        assertTrue(store.hasCredentials())
        val username = store.username!!
        val userId = store.userId
        assertTrue(store.getHashResult().length == 64)

        // The second api reuses the saved username and gets the same user id back in A().
        val loggedIn = api().retryLogin(3)!!
        assertEquals("SUCCESS", loggedIn.x())
        assertEquals(username, store.username)
        assertEquals(userId, loggedIn.A())
        assertNotNull(context.getSharedPreferences("FORTUNE_BOX_RETROFIT_SHARED_PREFERENCE", Context.MODE_PRIVATE).getString("COOKIE", null))
    }

    @Test
    fun theLoginFormNamesEachField() {
        // The Retrofit interface is only used to build a request, and body() is read without
        // executing a call. The asserted order is the order of the fields in the form.
        val form = api().cookieRetrofit.create(UserLoginV4Control.LoginV4Api::class.java)
            .login("u", "p", "app", 1, 0, "JP", true).request().body() as FormBody
        assertEquals(listOf("username", "password", "package_name", "version", "nolog", "country_code", "has_install_gc"),
            (0 until form.size()).map { form.name(it) })
    }

    @Test
    fun movedAndTransferredAccountsStopTheRetriesWithTheirCode() = runBlocking {
        val api = api()
        api.retryLogin(1)
        // For each account code, retryLogin(3) ends on the server's answer and returns a FAILED
        // result with that code rather than null.
        for (code in listOf(1, 2)) {
            GameServer.setAccountState(store.username!!, code)
            val result = api.retryLogin(3)!!
            assertEquals("FAILED", result.x())
            assertEquals(code, result.s())
        }
        // The account check on resume sees the transfer through the gems request.
        GameServer.setAccountState(store.username!!, 1)
        val gems = GetGemsNumberControl.start(api.cookieRetrofit, context.packageName, store.username!!, store.password!!)!!
        assertEquals("FAILED", gems.status)
        assertEquals(1, gems.reason)
    }

    @Test
    fun rewardsNeedTheHashOfTheLastValidationCheck() = runBlocking {
        val api = api()
        // The first login's hash bean is kept so it can be replayed after the earn has moved on to
        // a newer check.
        val first = api.retryLogin(1)!!.B()
        val earned = EarnEntryNormalControl.start(context, api.cookieRetrofit, 2)!!
        assertEquals("SUCCESS", earned.getStatus())
        // An earn of 2 on a new user brings the total to 2.
        assertEquals(2, earned.getPlayerStatus()!!.getTotalEntry())
        // Replaying the hash of an older check is refused and changes nothing.
        store.saveHashBean(first)
        assertEquals("FAILED", EarnEntryNormalControl.start(context, api.cookieRetrofit, 2)!!.getStatus())
    }

    @Test
    fun aWrongPasswordFailsEveryTry() = runBlocking {
        api().retryLogin(1)
        // Only the stored password changes and the username stays, so the login reaches an
        // existing account and is refused. retryLogin(1) then returns null rather than a FAILED
        // result.
        store.password = "not-it"
        assertNull(api().retryLogin(1))
    }
}
