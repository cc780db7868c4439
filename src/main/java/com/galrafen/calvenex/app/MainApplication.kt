/*
 * Brings up the app's process-wide services in onCreate, one after another: local preferences and
 * the Room database, Crashlytics collection, remote config, analytics (main process only),
 * OneSignal, Flurry and the install-referrer connection. getAdStats condenses the current AdHelper
 * state into one AdsData value. watchNetwork forwards network availability to the GcHelper
 * retrier. The companion flags are static, so they persist for the life of the process and keep
 * that one-time work from repeating.
 */
package com.galrafen.calvenex.app

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Process
import android.text.TextUtils
import androidx.core.content.edit
import androidx.room.Room
import app.fennetia.sdk.InstallReferrerListener
import app.fennetia.sdk.InstallReferrerTracker
import c.e.b.`a$b`
import c.e.b.`a$d`
import c.e.b.`a$e`
import c.e.b.`a$f`
import c.e.b.`a$g`
import c.e.b.b5
import c.e.b.i0
import c.e.b.k7
import c.e.b.m1
import c.e.b.r2
import c.e.b.u0
import c.e.b.v
import c.h.d.i_2
import com.onesignal.OneSignal
import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import app.ui.BaseApplication
import app.ui.NotificationOpenedHandler
import app.ads.AdHelper
import app.gc.GcHelper
import com.galrafen.calvenex.app.db.LocalDatabase
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.plus
import java.util.Objects

class MainApplication : BaseApplication() {
    companion object {
        /**
         * Becomes true only once the main process has been confirmed and analytics switched on.
         * Until then, each onCreate repeats the check.
         */
        @JvmField
        var processChecked: Boolean = false
        /**
         * Keeps watchNetwork from registering a second callback in the same process.
         */
        @JvmField
        var networkCallbackRegistered: Boolean = false
    }

    /**
     * While this is null, getAdStats returns a default AdsData.
     */
    var adTracker: AdHelper? = null

    val scope: CoroutineScope = MainScope() + CoroutineName("MainApplication")
    val networkRetrier = GcHelper(this, scope)

    // Snapshot of the ad state: ready interstitial count, their summed and best revenue, rewarded revenue
    fun getAdStats(): AdHelper.AdsData {
        // Ready interstitials are counted, and their revenues are summed and maximised. An ad that
        // is not ready, or has no unitRevenue entry, counts as 0.0. Example: three ads, two ready
        // at 1.5 and 2.0, gives count 2, sum 3.5 and best 2.0.
        return adTracker?.run {
            val shownStats = shownCpmList
            val interstitialReady = interstitialAds.fold(0) { acc, interstitialAd ->
                if (interstitialAd.isReady) acc + 1 else acc
            }
            val spent = interstitialAds.fold(0.0) { acc, interstitialAd ->
                val price =
                    if (interstitialAd.isReady) unitRevenue[interstitialAd.adUnitId] ?: 0.0 else 0.0
                acc + price
            }
            // The maximum is seeded from the first ad's price and then folded over the rest.
            val first = interstitialAds.first()
            val bestPrice = interstitialAds.drop(1).fold(
                if (first.isReady) unitRevenue[first.adUnitId] ?: 0.0 else 0.0
            ) { acc, interstitialAd ->
                val price =
                    if (interstitialAd.isReady) unitRevenue[interstitialAd.adUnitId] ?: 0.0 else 0.0
                kotlin.math.max(acc, price)
            }
            return@run AdHelper.AdsData(
                shownStats,
                interstitialReady,
                spent,
                bestPrice,
                if (rewardedAd.isReady) rewardedPriceCpm else 0.0,
                getHighLoadCpmRecords(),
                getLowLoadCpmRecords()
            )
        } ?: AdHelper.AdsData()
    }

    fun watchNetwork() {
        // On later calls, no new callback is registered. The retrier is told straight away that
        // the connection is back.
        if (networkCallbackRegistered) {
            networkRetrier.connectionResumed()
            return
        }
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkRequest = NetworkRequest.Builder()
            .build()
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Runs each time a network matching the default request becomes available, so the
            // retrier can fire many times.
            override fun onAvailable(network: Network) {
                networkRetrier.connectionResumed()
            }
        }
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback)
        networkCallbackRegistered = true
    }

    override fun onCreate() {
        super.onCreate()

        LocalDatabase.prefs = getSharedPreferences("localGames", Context.MODE_PRIVATE)
        // The 1→2 migration lets an existing version-1 database upgrade rather than fail to open.
        // The prefs and database fields are both set before refillTickets is called.
        LocalDatabase.database = Room.databaseBuilder(
            applicationContext,
            LocalDatabase.LocalRoomDatabase::class.java,
            "solitaire_local"
        )
            .addMigrations(LocalDatabase.MIGRATION_1_2)
            .build()
        LocalDatabase.refillTickets(false)

        i_2.h(this)
        val firebaseApp = i_2.d()
        firebaseApp.b()
        val crashlytics = firebaseApp.g.a(FirebaseCrashlytics::class.java)
        // Throws NullPointerException with this message if the Crashlytics component cannot be
        // found.
        Objects.requireNonNull(crashlytics, "FirebaseCrashlytics component is not present.")
        val core = crashlytics.a
        // Crash report collection is switched on and persisted
        val collectionEnabled: Boolean? = true
        val arbiter = core.b
        synchronized(arbiter) {
            // collectionEnabled is a non-null true. So the null branches are not taken: f becomes
            // false, g becomes true and the stored flag is written as true.
            if (collectionEnabled != null) {
                arbiter.f = false
            }
            val enabled = if (collectionEnabled != null) {
                collectionEnabled
            } else {
                val app = arbiter.b
                app.b()
                arbiter.a(app.d)
            }
            arbiter.g = enabled
            val editor = arbiter.a.edit()
            if (collectionEnabled != null) {
                editor.putBoolean("firebase_crashlytics_collection_enabled", true)
            } else {
                editor.remove("firebase_crashlytics_collection_enabled")
            }
            // apply() writes the preference asynchronously, while the in-memory fields are already
            // updated under the lock.
            editor.apply()
            // e records whether d's task has been completed. When b() is true, the task is
            // completed at most once. When b() is false after completion, a fresh
            // TaskCompletionSource replaces it, so later waiters wait again.
            synchronized(arbiter.c_4) {
                if (arbiter.b()) {
                    if (!arbiter.e) {
                        arbiter.d.trySetResult(null)
                        arbiter.e = true
                    }
                } else if (arbiter.e) {
                    arbiter.d = TaskCompletionSource()
                    arbiter.e = false
                }
            }
        }

        // The remote values the app reads (the guide's switch among them) are fetched and activated.
        Firebase.remoteConfig.fetchAndActivate()

        // Runs once, and only in the app's main process
        if (!processChecked) {
            // Matches both this pid and the process name. A secondary process has a different
            // name, so analytics is not enabled there and the flag stays false.
            val myPid = Process.myPid()
            val runningAppProcesses =
                (getSystemService(ACTIVITY_SERVICE) as ActivityManager).runningAppProcesses
            if (runningAppProcesses != null && runningAppProcesses.any {
                    it.pid == myPid && TextUtils.equals(
                        it.processName,
                        "free.solitaire.card.games.jp"
                    )
                }) {

                Firebase.analytics.setAnalyticsCollectionEnabled(true)
                processChecked = true
            }
        }

        OneSignal.initWithContext(this)
        OneSignal.setAppId(getString(R.string.onesignal_app_id))

        OneSignal.unsubscribeWhenNotificationsAreDisabled(true)

        OneSignal.notificationOpenedHandler = NotificationOpenedHandler(this)

        // If OneSignal is already initialised, notifications opened before the handler was
        // attached are delivered to it now.
        if (OneSignal.initDone) {
            OneSignal.fireCallbackForOpenedNotifications()
        }

        // Flurry initialization
        val modules = ArrayList<c.e.a.e_2>()
        val apiKey = getString(R.string.flurry_api_key)
        // This runs only when c.e.a.b.a() is true. An empty API key throws
        // IllegalArgumentException, which aborts the rest of onCreate.
        if (c.e.a.b.a()) {
            if (TextUtils.isEmpty(apiKey)) {
                throw IllegalArgumentException("API key not specified")
            }
            i0.a = applicationContext
            u0.a().c = apiKey
            val agent = c.e.b.a.l()
            // c.e.b.a.j is set true only at the end of this block, so a second pass logs and skips
            // the whole setup.
            if (c.e.b.a.j.get()) {
                m1.a(2, "FlurryAgentImpl", "Invalid call to Init. Flurry is already initialized")
            } else {
                m1.a(2, "FlurryAgentImpl", "Initializing Flurry SDK")
                if (c.e.b.a.j.get()) {
                    m1.a(2, "FlurryAgentImpl", "Overridden call to register. Flurry is already initialized")
                }
                agent.l = modules
                r2.a()
                agent.d(`a$d`(agent, this, modules))
                // Lazily creates the shared b5 instance under the class lock, so concurrent
                // callers get the same object.
                val settings = synchronized(b5::class.java) {
                    if (b5.a == null) {
                        b5.a = b5()
                    }
                    b5.a
                }
                val providers = k7.a()
                // Each provider from k7.a() is loaded with its matching b5 setting, but only when
                // k7.a() returns non-null.
                if (providers != null) {
                    providers.b.j(settings.h)
                    providers.c.j(settings.i)
                    providers.d.j(settings.f)
                    providers.e.j(settings.g)
                    providers.f.j(settings.l)
                    providers.g.j(settings.d)
                    providers.h.j(settings.e)
                    providers.i.j(settings.k)
                    providers.j.j(settings.b)
                    providers.k.j(settings.j)
                    providers.l.j(settings.c)
                    providers.m.j(settings.m)
                    providers.o.j(settings.n)
                    providers.p.j(settings.o)
                    providers.q.j(settings.p)
                }
                val keys = u0.a()
                // If keys.b is empty, it falls back to keys.c, which holds the API key assigned
                // earlier.
                if (TextUtils.isEmpty(keys.b)) {
                    keys.b = keys.c
                }
                k7.a().j.h()
                val locationProvider = k7.a().b
                // Location reporting is turned off before locationProvider.d(...) is queued, and a
                // level-5 notice is logged about it.
                locationProvider.k = false
                m1.a(
                    5, "LocationProvider",
                    "Location analytics report is disabled, please enable it to improve your Flurry analytics metrics."
                )
                locationProvider.d(v(locationProvider))
                k7.a().g.l = true
                m1.a_4 = false
                m1.b = 5
                agent.d(`a$b`(agent, 10000L, null))
                agent.d(`a$g`(agent, true, false))
                agent.d(`a$e`(agent, 0, this))
                agent.d(`a$f`(agent, false))
                c.e.b.a.j.set(true)
            }
        }

        val referrerTracker = InstallReferrerTracker()
        val referrerClient = InstallReferrerClient.newBuilder(this).build()
        // The client is attached to the tracker before the connection starts, so the listener,
        // which receives both the tracker and the context, can reach it when the connection result
        // arrives.
        referrerTracker.referrerClient = referrerClient
        referrerClient.startConnection(InstallReferrerListener(referrerTracker, this))

        // purchaseSet is reset to false on every app start. The edit extension applies the change
        // asynchronously.
        LocalDatabase.prefs.edit {
            putBoolean("purchaseSet", false)
        }
    }
}
