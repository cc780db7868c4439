/*
 * Robolectric tests for in-app messages: each test stores a message on the local CommonLibServer,
 * starts MainActivity through requestMessage, and waits until IaaDialogHolder.currentDialog is
 * set, then drives that dialog. The image test follows the action logs (loadIAA, showIAA,
 * pressButton), the store intent, and the promotion history saved in the common-lib preferences.
 * The HTML test signals the page load itself by calling the WebView client's onPageFinished. The
 * CommonLibDevice rule must run before requestMessage, since requestMessage reads the rule's
 * server and relies on its cleared static state.
 */
package app.iaa

import android.widget.TextView
import app.network.CommonLibEndpoint
import app.testing.CommonLibDevice
import app.testing.awaitMain
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.mixerboxlabs.commonlib.iaa.FocusableWebView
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
import start.StartSupport
import java.io.File
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class InAppMessageTest {
    @get:Rule
    val device = CommonLibDevice()
    private val server get() = device.server
    private lateinit var activity: MainActivity

    /** The main screen starts: its commonLibInit asks for the message and shows IaaDialogHolder.currentDialog. */
    private fun requestMessage(): IaaDialogHandler {
        StartSupport.pointSettingsAtStandIns()
        // The endpoint is set before the activity is built, because the main screen asks the
        // server for its message during setup.
        System.setProperty(CommonLibEndpoint.PROPERTY, server.baseUrl)
        // setup() runs the activity through create, start and resume, so the request goes out
        // inside this call; awaitMain then runs the looper until the reply has produced a dialog.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        awaitMain { IaaDialogHolder.currentDialog != null }
        return IaaDialogHolder.currentDialog!!
    }

    @Test
    fun imageMessageIsShownAndItsButtonOpensTheStoreAndIsLogged() {
        // The image is a temporary file given by file URI, so the loader reads it from disk; it is
        // deleted when the JVM exits.
        val image = File.createTempFile("iaa", ".png").apply { deleteOnExit(); writeBytes(Base64.getDecoder().decode(PNG)) }
        // The message is stored under this app's package name, which is what MainActivity's
        // request asks for.
        server.storeMessage(device.activity.packageName, JSONObject().put("id", 7).put("type", "promotion").put("name", "spring")
            .put("appFrom", device.activity.packageName).put("appTo", "spin.coin.game").put("imageUrl", image.toURI().toString())
            .put("acceptBtnText", "Play").put("acceptBtnTextColor", "#FFFFFF").put("acceptBtnBgColor", "#E65100")
            .put("cancelBtnTextColor", "#FFFFFF").put("cancelBtnBgColor", "#424242").put("marketUrl", "market://details?id=spin.coin.game"))
        val iaa = requestMessage() as ImageIaaDialog
        // Showing the dialog logs two actions, loadIAA then showIAA, so the count of 2 means the
        // show has been recorded.
        awaitMain { iaa.dialog?.isShowing == true && server.actionLogs.size == 2 }

        val ok = iaa.dialog!!.findViewById<TextView>(R.id.ok_button)
        assertEquals("Play", ok.text)
        // Accepting logs a third action (pressButton), starts the market URL and clears
        // iaa.dialog, all checked below.
        ok.performClick()
        awaitMain { server.actionLogs.size == 3 }
        assertEquals(listOf("loadIAA", "showIAA", "pressButton"), server.actionLogs.map { it.getString("action") })
        assertEquals("spring", server.actionLogs.last().getString("iaaName"))
        assertEquals("spin.coin.game", server.actionLogs.last().getString("appTo"))
        assertEquals("market://details?id=spin.coin.game", shadowOf(activity).nextStartedActivity.dataString)
        assertNull(iaa.dialog)

        // A promotion records when it came; the next request carries the history the server gave.
        assertEquals(7, device.libPrefs().getInt(device.key(R.string.pref_key_IAA_id), -1))
        assertTrue(device.libPrefs().getLong(device.key(R.string.pref_key_Last_IAA_Time), 0) > 0)
        // With id 7 saved by the promotion, the built params carry "7" as history.
        assertEquals("7", IaaParamsBuilder.buildParams(activity, false, null).getString("history"))
    }

    @Test
    fun htmlMessageIsShownOnceItsPageHasLoaded() {
        val page = server.baseUrl + "/news"
        server.storeMessage(device.activity.packageName, JSONObject().put("id", 9).put("type", "news").put("title", "News")
            .put("url", page).put("headerBgColor", "#2E7D32"))
        val iaa = requestMessage() as HtmlIaaDialog
        val dialog = iaa.dialog!!
        val web = dialog.findViewById<FocusableWebView>(R.id.iaaWebView)
        // An HTML message is built at once but stays hidden until its page reports it has loaded.
        assertFalse(dialog.isShowing)
        assertEquals(page, shadowOf(web).lastLoadedUrl)

        // The page finishing is signalled by hand: calling the client's onPageFinished, as the
        // WebView would, is what makes the dialog show.
        shadowOf(web).webViewClient.onPageFinished(web, page)
        assertTrue(dialog.isShowing)
        assertEquals("News", dialog.findViewById<TextView>(R.id.iaaDialogHeaderTextView).text)
        dialog.findViewById<TextView>(R.id.closeIaaDialogTextView).performClick()
        // Closing loads about:blank into the WebView and dismisses the dialog.
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
        assertFalse(dialog.isShowing)
    }

    private companion object {
        /**
         * A PNG image in Base64, decoded into the temporary file the message points at.
         */
        const val PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="
    }
}
