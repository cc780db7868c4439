/*
 * Tests install tracking: the device is registered with the server along with how its install
 * referrer was obtained, and the server config drives the update prompts and rate counters. The
 * first test goes through SplashActivity; the second feeds a referrer through
 * ReferrerStateListener, then has InstallTracker register again from the saved value; the rest
 * call trackInstall directly against a config stored on the local server. The CommonLibDevice rule
 * supplies the version code (10134) and Android ID that the server records and that the update
 * checks compare against.
 */
package app.info

import android.app.AlertDialog
import android.os.Bundle
import app.context.ReferrerRegistry
import app.context.ReferrerStateListener
import app.context.ServiceReferrerCallback
import app.testing.CommonLibDevice
import app.network.CommonLibEndpoint
import app.testing.awaitMain
import com.galrafen.calvenex.app.ui.activities.SplashActivity
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import free.solitaire.card.games.jp.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import start.StartSupport

@RunWith(RobolectricTestRunner::class)
class InstallTrackerTest {
    @get:Rule
    val device = CommonLibDevice()
    private val server get() = device.server
    private val activity get() = device.activity

    @Test
    fun theFirstSplashRegistersTheDeviceWithItsReferrerOutcome() {
        StartSupport.pointSettingsAtStandIns()
        System.setProperty(CommonLibEndpoint.PROPERTY, server.baseUrl)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Registration is complete once IsSuccessRegister turns true in the common-lib
        // preferences; the config request is made along the way.
        awaitMain { device.libPrefs().getBoolean(device.key(R.string.pref_key_IsSuccessRegister), false) }
        assertTrue(server.received.any { it.first == "/prod/client/getconfig" })

        // The server keys devices by Android ID, the one the rule writes into secure settings.
        val registered = server.devices.getValue("5f2c9a0d41b7e863")
        assertEquals(activity.packageName, registered.getString("appId"))
        assertEquals("service", registered.getString("utmFrom"))
        // No Play services here: the cause stands in the referrer slot, flagged as not fetched.
        assertTrue(registered.getString("utmString").startsWith("no_play_services_SERVICE_"))
        // The default is true, so reading false proves the flag was written false, not just left
        // unset.
        assertFalse(device.libPrefs().getBoolean(device.key(R.string.pref_key_IsPrefReferrerFetchedSuccessfully), true))
    }

    @Test
    fun playStoreReferrerIsSavedAndRegistered() {
        val referrer = "utm_source=google-play&utm_medium=organic&utm_campaign=spring"
        // The client answers OK straight away, so the listener reads the referrer at once and the
        // registration reply arrives on the main looper.
        val client = PlayStoreClient(referrer)
        client.startConnection(ReferrerStateListener(client, ServiceReferrerCallback(activity)))
        awaitMain { server.devices.isNotEmpty() }
        assertEquals(referrer, server.devices.values.single().getString("utmString"))
        // The listener ends the connection once it has the referrer.
        assertTrue(client.ended)

        // Until the server confirms the device, a later start registers again from the saved referrer.
        ReferrerRegistry.registered = false
        // Both the in-memory registry flag and the saved success flag are reset, and old devices
        // cleared, so trackInstall must register again.
        device.libPrefs().edit().putBoolean(device.key(R.string.pref_key_IsSuccessRegister), false).commit()
        server.devices.clear()
        InstallTracker().trackInstall(activity)
        awaitMain { server.devices.isNotEmpty() }
        val again = server.devices.values.single()
        // This time the referrer is read from what was saved rather than from the service, and
        // retryTime counts this as the first retry.
        assertEquals("app", again.getString("utmFrom"))
        assertEquals(referrer, again.getString("utmString"))
        assertEquals(1, again.getInt("retryTime"))
    }

    @Test
    fun forcedUpdateGivesTheForcedPrompt() {
        // The forced version equals the device's version code of 10134, which is enough for the
        // forced prompt.
        server.storeConfig(activity.packageName, JSONObject().put("forcedUpdateVersion", 10134).put("forcedUpdateAppId", activity.packageName))
        InstallTracker().trackInstall(activity)
        val dialog = awaitDialog()

        assertEquals(device.key(R.string.commonlib_forced_update_text), shadowOf(dialog).message)
        assertFalse(shadowOf(dialog).isCancelable)
        // The forced prompt has no negative button text and cannot be cancelled, so the user
        // cannot dismiss it.
        assertTrue(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text.isEmpty())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        // Tapping update opens the store but leaves the dialog showing.
        assertTrue(dialog.isShowing)
    }

    @Test
    fun optionalUpdateGivesTheOptionalPromptAndRateCounters() {
        // 10100 is below the version code 10134, so there is no forced prompt; 10200 is above it,
        // so the optional prompt appears for the given app id.
        server.storeConfig(activity.packageName, JSONObject().put("forcedUpdateVersion", 10100)
            .put("optionalUpdateVersion", 10200).put("optionalUpdateAppId", "spin.coin.game").put("firstRateAppCount", 3))
        InstallTracker().trackInstall(activity)
        val dialog = awaitDialog()

        assertEquals(device.key(R.string.commonlib_optional_update_text), shadowOf(dialog).message)
        assertEquals(device.key(R.string.commonlib_not_now), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).text)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // One more looper round lets the click's work run before the store intent and the counter
        // are checked.
        awaitMain { true }
        assertEquals("market://details?id=spin.coin.game", shadowOf(activity).nextStartedActivity.dataString)
        // The config's firstRateAppCount of 3 is saved as FirstRateAppCounter.
        assertEquals(3, device.libPrefs().getInt(device.key(R.string.pref_key_FirstRateAppCounter), 0))
    }

    @Test
    fun callersThatTurnPromptsOffGetNoDialogAndNoCounters() {
        server.storeConfig(activity.packageName, JSONObject().put("forcedUpdateVersion", 10134).put("firstRateAppCount", 3))
        device.libPrefs().edit().putInt(device.key(R.string.pref_key_FirstRateAppCounter), 5).commit()
        // With both switches off there is no dialog, even though 10134 matches the forced version,
        // and the counter set to 5 beforehand is removed rather than set.
        InstallTracker().apply { adTracking = false; configEnabled = false }.trackInstall(activity)
        awaitMain { !device.libPrefs().contains(device.key(R.string.pref_key_FirstRateAppCounter)) }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    private fun awaitDialog(): AlertDialog {
        awaitMain { ShadowAlertDialog.getLatestAlertDialog() != null }
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    /** The Play Store's referrer service as the referrer library presents it. */
    private class PlayStoreClient(private val referrer: String) : InstallReferrerClient() {
        /**
         * Set by endConnection; isReady turns false after that.
         */
        var ended = false
        override fun isReady() = !ended
        /**
         * Reports OK straight away instead of binding to a service.
         */
        override fun startConnection(listener: InstallReferrerStateListener) =
            listener.onInstallReferrerSetupFinished(InstallReferrerClient.InstallReferrerResponse.OK)
        override fun endConnection() { ended = true }
        /**
         * ReferrerDetails reads the referrer string from the install_referrer key of this bundle.
         */
        override fun getInstallReferrer() = ReferrerDetails(Bundle().apply { putString("install_referrer", referrer) })
    }
}
