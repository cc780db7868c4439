/*
 * Helpers that the start walk and other tests share to run the app against the test servers.
 * pointSettingsAtStandIns must come before any activity is built, and registered and
 * startMainController call it first, so it can run many times in one process. The waiting helpers
 * pump Robolectric's paused main looper in 50 ms steps against a wall-clock deadline. Posted work
 * runs only when the test idles the looper, and the sleep gives other threads time to answer.
 */
package start

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.Looper
import app.ads.AdHelper
import app.fennetia.sdk.FenneTiaApi
import app.fennetia.sdk.FenneTiaHelper
import app.fennetia.sdk.SettingsStore
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.facebook.FacebookSdk
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.facebook.internal.FacebookInitProvider
import com.squareup.picasso.PicassoProvider
import com.galrafen.calvenex.app.db.LocalDatabase
import commonlib.server.CommonLibServer
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.galdelia.TrackerServer
import gameserver.GameServer
import java.io.ByteArrayOutputStream
import java.io.File

/** Starts the stand-in servers on 127.0.0.1, points the app's settings at them and drives the device. */
object StartSupport {
    /**
     * Each server is made on first use and then shared by every caller in the process. commonLib
     * is also started as it is made.
     */
    val commonLib: CommonLibServer by lazy { CommonLibServer().start() }
    val tracker: TrackerServer by lazy { TrackerServer() }

    fun pointSettingsAtStandIns() {
        // Providers go first, as a device starts them before any of the app's code.
        installProviders()
        // As a fresh process would: Robolectric keeps the app's objects between tests, so the
        // tickets are published again from the (cleared) prefs.
        LocalDatabase.refillTickets(true)
        val context = RuntimeEnvironment.getApplication()
        // commit() writes before it returns, so no write is still pending when an activity built
        // next reads these prefs.
        context.getSharedPreferences("FenneTia_SDKSettings", Context.MODE_PRIVATE).edit()
            .putString("ServerListUrl", GameServer.serverListUrl())
            .putString("MeasurementUrl", GameServer.measurementUrl())
            .putString("ChallengeWebUrl", GameServer.start() + "games/challenge.html")
            .commit()
        context.getSharedPreferences("GaldeliaSettings", Context.MODE_PRIVATE).edit()
            .putString("TrackerUrl", tracker.baseUrl())
            .commit()
        System.setProperty("commonlib.server", commonLib.baseUrl)
    }

    /**
     * The manifest's content providers, which a device starts before the app and Robolectric
     * doesn't. Facebook's servers can't be reached here: its SDK runs no background work.
     */
    fun installProviders() {
        // The guard keeps a later call in the same process from installing Facebook's provider
        // again. Picasso's provider is installed on every call.
        if (!FacebookSdk.isInitialized()) {
            // The executor is set before the provider below starts the SDK, so even its start-up
            // tasks go to it, and it drops every task.
            FacebookSdk.setExecutor { }
            Robolectric.setupContentProvider(FacebookInitProvider::class.java, "free.solitaire.card.games.jp.FacebookInitProvider")
        }
        Robolectric.setupContentProvider(PicassoProvider::class.java, "free.solitaire.card.games.jp.com.squareup.picasso")
    }

    /** The network comes up, as a device reports it to every registered callback. */
    fun networkAvailable() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network this returns without telling any callback.
        val network = connectivity.activeNetwork ?: return
        // Calls onAvailable directly on each callback the shadow holds. StartRun calls this up to
        // fifty times per screen, so callbacks hear it repeatedly.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }

    /** A player who registered on an earlier run (the app keeps its credentials): its name. */
    fun registered(): String = runBlocking {
        pointSettingsAtStandIns()
        val context = RuntimeEnvironment.getApplication()
        val client = FenneTiaHelper.getRetrofit(context)
        FenneTiaApi(context, client, client.retrofit).retryLogin(1)
        SettingsStore(context).username!!
    }

    /** The main screen, logged in to the stand-in game server as the start leaves it. */
    fun startMain(): MainActivity = startMainController().get()

    fun startMainController(): ActivityController<MainActivity> {
        pointSettingsAtStandIns()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.mainApp.watchNetwork() // as the splash does before it opens the main screen
        // Comes after watchNetwork, so its callback is already registered when onAvailable goes
        // out.
        networkAvailable()
        // Gives the login 20 seconds; after that, check throws IllegalStateException with the
        // message "no login".
        val end = System.currentTimeMillis() + 20_000
        while (!main.gcHelper.loginSuccess) {
            check(System.currentTimeMillis() < end) { "no login" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** Runs the main looper until the activity starts another one, or until the time is up. */
    fun awaitStartedActivity(activity: Activity, timeoutMillis: Long = 20_000): Intent? {
        // nextStartedActivity removes the Intent it returns, so each started activity is reported
        // once. A timeout of zero or less returns null without idling.
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** Writes what the activity's window shows to target/screens/NAME.png. */
    fun screenshot(activity: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val view = activity.window.decorView
        // A window not yet laid out is 0 by 0, and createBitmap rejects a zero size, so each side
        // is at least 1 pixel.
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val png = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png)
        // The folder is relative to the working directory, and an existing file of the same name
        // is overwritten.
        File("target/screens").apply { mkdirs() }.resolve("$name.png").writeBytes(png.toByteArray())
    }

    /** The player watches the rewarded unit's video to its end and closes it: the SDK's callbacks. */
    fun watchRewardedVideo(ads: AdHelper, revenue: Double) {
        val ad = object : MaxAd {
            override val format = MaxAdFormat.REWARDED
            override val adUnitId = ads.rewardedAd.adUnitId
            override val networkName = "Other"
            override val revenue = revenue
        }
        // The reward callback runs before the hidden one, and no MaxReward is passed.
        ads.onUserRewarded(ad, null)
        ads.onAdHidden(ad)
    }
}
