/*
 * Checks the dialogs MainActivity shows when a game ends and from its game-center buttons. These
 * are the rating prompt, the recommended game when no chance is left, and the game-center promote
 * and back dialogs. backFromGame makes each post-game dialog appear by giving the entry fragment a
 * RESULT_OK activity result and idling the main looper. GameServer settings chosen per test decide
 * which dialog shows. Launched intents show where each button leads.
 */
package app.gc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResult
import app.firebase.game.DbGameInfo
import com.galrafen.calvenex.app.db.LocalDatabase
import app.ui.RateDialog
import app.ui.entry.callbacks.AfterLaunchListener
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.galrafen.calvenex.app.ui.entry.EntryFragment
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import start.StartSupport
import gameserver.GameServer

/** What the main screen offers after a game and from its game-center buttons. */
@RunWith(RobolectricTestRunner::class)
class GamePromptsTest {
    /**
     * The activity starts lazily on first use, after the test has set up GameServer.
     */
    private val main: MainActivity by lazy { StartSupport.startMain() }

    /** The player comes back from a game to the entry screen. */
    private fun backFromGame() {
        // single() fails the test if the entry fragment is missing or appears twice.
        val entry = main.supportFragmentManager.fragments.filterIsInstance<EntryFragment>().single()
        AfterLaunchListener(entry).onActivityResult(ActivityResult(Activity.RESULT_OK, null))
        shadowOf(main.mainLooper).idle()
    }

    private fun rateWith(stars: Int): RateDialog {
        backFromGame()
        val dialog = ShadowDialog.getLatestDialog() as RateDialog
        // starViews is zero-based, so five stars clicks index 4.
        dialog.starViews[stars - 1].performClick()
        dialog.positiveButton!!.performClick()
        shadowOf(main.mainLooper).idle()
        return dialog
    }

    @Test
    fun afterAGameTheRatingPromptSendsFiveStarsToTheStoreAndFewerToAMail() {
        // The server asks this player after a first game, then after two more once it went to the store.
        GameServer.setRateAppCounts(StartSupport.registered(), 1, 2, 5)
        val first = rateWith(5)
        assertTrue(first.titleView!!.text.contains(main.getString(R.string.app_name)))
        assertTrue(first.positiveButton!!.text.isNotBlank())
        // Five stars opens the store page of the app's own package and adds one to GoToStoreTimes.
        assertEquals("market://details?id=${main.packageName}", shadowOf(main).nextStartedActivity.dataString)
        assertEquals(1, main.getSharedPreferences("FileFiveStarsDialog", Context.MODE_PRIVATE).getInt("GoToStoreTimes", 0))

        // After a visit to the store the next prompt waits for the "yes" count.
        backFromGame()
        // Passes when no rating prompt is made or the latest one is already closed.
        assertTrue(ShadowDialog.getLatestDialog() !is RateDialog || !ShadowDialog.getLatestDialog().isShowing)
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
        // Registers a mail app that answers ACTION_SENDTO with a mailto URI, so the low-rating
        // path has a target for its draft.
        shadowOf(main.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "mail.example"; name = "Compose" }
        })
        // Two stars gives a SHOW_PREV_DIALOG prompt and opens a mail draft whose subject carries
        // the expected text.
        assertEquals(RateDialog.DialogType.SHOW_PREV_DIALOG, rateWith(2).type)
        val draft = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, draft.action)
        assertTrue(draft.getStringExtra(Intent.EXTRA_SUBJECT)!!.contains(" お問い合わせ "))
    }

    @Test
    fun theGameTheServerRecommendedIsOfferedWhenNoChanceIsLeft() = runBlocking {
        GameServer.recommendGame("spin.coin.game", "Spin Coin")
        // Recording the game must return a non-negative result before the chance count is set to
        // 0.
        assertTrue(main.gcHelper.addGameRecord(DbGameInfo(90, 120_000L, 0, autoComplete = false, finished = true, submitted = false)) >= 0)
        // The server's last word: no chance left.
        LocalDatabase.prefs.edit().putInt("currentConsumeChance", 0).commit()
        backFromGame()

        val dialog = ShadowDialog.getLatestDialog() as GameDialog
        // The dialog shows the recommended game's name, and its description text opens that
        // package's store page with the app's referrer.
        assertEquals("Spin Coin", dialog.binding.errorText.text.toString())
        dialog.binding.descriptionText.performClick()
        shadowOf(main.mainLooper).idle()
        assertEquals("market://details?id=spin.coin.game&referrer=${main.gcHelper.referrer()}",
            shadowOf(main).nextStartedActivity.dataString)
        // Clearing the recommendation keeps it from reaching later tests.
        GameServer.recommendGame(null, null)
    }

    @Test
    fun gameCenterButtonsOpenTheGameCenterApp() {
        // Off the jp server, the game center's rewards are on for this player and wait there.
        GameServer.setCountry("TW")
        GameServer.setSolitaire2020(StartSupport.registered(), true, true)
        main.binding.gcPromoteButton.performClick()
        val promote = ShadowDialog.getLatestDialog()
        promote.findViewById<TextView>(R.id.uiGcPromoteButton).performClick()
        // The promote button leads to the game center's store page. Its URL-encoded referrer holds
        // InAppAd_GameOrganic as medium and the username as campaign.
        assertEquals("market://details?id=app.member.center.jp&referrer=utm_medium%3DInAppAd_GameOrganic%26utm_campaign%3D${main.gcHelper.localPrefs.username}",
            shadowOf(main).nextStartedActivity.dataString)

        // Rewards wait in the game center: off the jp server the back button shows and leads there.
        assertEquals(View.VISIBLE, main.binding.backToGcButton.visibility)
        assertTrue(main.gcHelper.shouldShowBackToGcDialog())
        main.binding.backToGcButton.performClick()
        val back = ShadowDialog.getLatestDialog() as GameDialog
        shadowOf(main.mainLooper).idle()
        back.binding.descriptionText.performClick()
        assertTrue(shadowOf(main).nextStartedActivity.dataString!!.startsWith("market://details?id=app.member.center.jp"))
        // Once the back dialog has been followed to the store, shouldShowBackToGcDialog turns
        // false.
        assertTrue(!main.gcHelper.shouldShowBackToGcDialog())
        GameServer.setCountry("JP")
    }
}
