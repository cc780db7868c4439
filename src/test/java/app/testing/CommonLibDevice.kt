/*
 * A JUnit rule that gives each test a started activity with patched package info, a running
 * CommonLibServer whose base URL is set as the common-lib endpoint property, and shared statics
 * reset; afterwards it clears the property and closes the server. awaitMain is the polling helper
 * the tests use to let main-looper work and network replies finish. The before step must run ahead
 * of any code that reads the endpoint property or the package info it edits.
 */
package app.testing

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import app.context.ReferrerRegistry
import app.iaa.IaaDialogHolder
import app.network.CommonLibEndpoint
import com.google.android.gms.common.GoogleApiAvailabilityLight
import com.squareup.picasso.PicassoProvider
import commonlib.server.CommonLibServer
import free.solitaire.card.games.jp.R
import org.junit.Assert.assertTrue
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * A started activity on a device as the merged manifest describes the app (version, Play services
 * meta-data, Picasso's provider), with the common-lib setting pointed at the stand-in server.
 */
class CommonLibDevice : ExternalResource() {
    val server = CommonLibServer()
    lateinit var activity: Activity

    override fun before() {
        System.setProperty(CommonLibEndpoint.PROPERTY, server.start().baseUrl)
        // These statics outlive a test, so they are reset to keep one test's registration or
        // dialog out of the next.
        ReferrerRegistry.registered = false
        IaaDialogHolder.currentDialog = null
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "5f2c9a0d41b7e863")
        // The package info is edited in place, so later package manager lookups see this version
        // code, version name and Play services meta-data.
        shadowOf(activity.packageManager).getInternalMutablePackageInfo(activity.packageName).apply {
            longVersionCode = 10134
            versionName = "1.0"
            applicationInfo!!.metaData = Bundle().apply {
                putInt("com.google.android.gms.version", GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)
            }
        }
        // Registers Picasso's content provider as the manifest would, since Picasso gets its
        // context from that provider.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    override fun after() {
        System.clearProperty(CommonLibEndpoint.PROPERTY)
        server.close()
    }

    fun libPrefs(): SharedPreferences = activity.getSharedPreferences(activity.getString(R.string.lib_shared_pref_name), 0)

    fun key(id: Int): String = activity.getString(id)
}

/**
 * Runs the main looper (where Volley and Picasso deliver) until done holds, for at most ten seconds.
 * The clock moves on a little each round, so that delayed messages (Picasso batches its results) come due.
 */
fun awaitMain(done: () -> Boolean) {
    // The deadline is real time: each round moves the looper clock 50 ms, checks done, then sleeps
    // 20 ms so other threads can post their replies.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (done()) return
        // Fails the test once ten real seconds have passed, rather than looping forever.
        assertTrue("timed out", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}
