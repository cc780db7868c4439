/*
 * Shows the splash screen and, in onCreate, starts an init job on the default dispatcher inside a
 * main scope that is cancelled in onDestroy. It can also ask another installed app, named by
 * package, for a token by starting that app's MainActivity for a result. The suspending query
 * parks its continuation in a field, and the result listener registered with the launcher resumes
 * it. A non-empty token is saved as both token and campaign name with a fixed medium; otherwise a
 * failure event is logged. The callback runs after either outcome.
 */
package com.galrafen.calvenex.app.ui.activities

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.calvenex.coroutines.SplashInitJob
import app.calvenex.coroutines.SplashResultListener
import app.fennetia.sdk.SettingsStore
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.galrafen.calvenex.app.MainApplication
import free.solitaire.card.games.jp.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class SplashActivity : AppCompatActivity() {

    companion object {
        const val initialFlag: Int = 0

        suspend fun queryGcToken(instance: SplashActivity, gcApp: String, callback: () -> Unit) {
            Log.d("SplashActivityLog", "query gc token from packageName($gcApp)")
            val intent = Intent(Intent.ACTION_MAIN)
            intent.putExtra("request_gc_token", true)
            intent.setComponent(ComponentName(gcApp, "com.galrafen.calvenex.app.ui.activities.MainActivity"))
            // Resumed by the activity result callback with the returned token, or null
            val token = suspendCoroutine<String?> { sCon ->
                instance.continuation = sCon
                // The continuation is stored before launching so the result listener has something
                // to resume; a second query started before the first returns overwrites it.
                instance.launcher.launch(intent)
            }
            // Null and empty tokens both take the failure branch.
            if (token?.isNotEmpty() == true) {
                instance.tokenStore.saveToken(token)
                // The token string itself is also stored as the campaign name.
                instance.tokenStore.saveCampaignName(token)
                instance.tokenStore.saveMediumName("Upgrade_Game")
            } else {
                val bundle = Bundle()
                FirebaseAnalytics.getInstance(instance).logEvent("query_gc_token_failed", bundle)
                // The same failure event and bundle go to Firebase and to the Facebook logger.
                AppEventsLogger.newLogger(instance).logEvent("query_gc_token_failed", bundle)
                Log.d("EventLogManager", "log event query_gc_token_failed, $bundle")
            }
            callback()
        }
    }

    /** Queries the token from gcApp's MainActivity; with no package there is nobody to ask. */
    suspend fun queryGcTokenFromOtherGame(gcApp: String?, callback: (() -> Unit)?) {
        // A null package returns at once without calling the callback; a null callback becomes a
        // no-op.
        queryGcToken(this, gcApp ?: return, callback ?: {})
    }

    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var mainApp: MainApplication
    var continuation: Continuation<String?>? = null
    val tokenStore = SettingsStore(this)
    val scope = MainScope() + CoroutineName("SplashActivity")
    /**
     * Registered in a field initializer, so it happens before the activity is started, as the
     * Activity Result API requires.
     */
    val launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), SplashResultListener(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        setVisible(true)
        mainApp = application as MainApplication
        firebaseAnalytics = Firebase.analytics
        // The scope defaults to the main thread, but this job runs on Dispatchers.Default.
        scope.launch(Dispatchers.Default) { SplashInitJob(this@SplashActivity).invokeSuspend() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every coroutine launched in this scope, including the init job if it is still
        // running.
        scope.cancel()
    }

}
