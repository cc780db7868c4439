/*
 * Checks where the enter-game button on MainActivity leads: to GuideActivity while the
 * guideFinished preference is false and the Remote Config value guide_display_config is on,
 * otherwise straight to GameActivity. Each test builds MainActivity in a fresh setup, taps the
 * button through enterGame and reads the component of the intent the activity started. The guide
 * path is also followed to its end: the guide's result is handed back to MainActivity, which then
 * starts the game. The server value the zero test changes is set back to 1 after every test.
 */
package com.galrafen.calvenex.app.ui.entry

import android.content.Intent
import android.view.View
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.GameActivity
import com.galrafen.calvenex.app.ui.activities.GuideActivity
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import free.solitaire.card.games.jp.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import start.StartSupport

/** The enter-game button on the entry screen: the guide before the first game only, as Remote Config's server side says. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class GuideFromEntryTest {
    private lateinit var main: MainActivity

    @Before
    fun openTheEntryScreen() {
        // Runs before the activity is built, so MainActivity reads the settings this points it to
        // from its first start.
        StartSupport.pointSettingsAtStandIns()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @After
    fun showTheGuideAgain() = FirebaseRemoteConfig.setServerValue("guide_display_config", 1)

    /**
     * Waits up to 5000 ms for the activity MainActivity starts; the !! fails the test if nothing
     * was started in that time.
     */
    private fun enterGame(): Intent {
        main.findViewById<View>(R.id.buttonEnterGame).performClick()
        return StartSupport.awaitStartedActivity(main, 5_000)!!
    }

    @Test
    fun theFirstGameStartsWithTheGuideThenTheGame() {
        // A fresh setup starts with the guide unfinished, which is what makes this the first game.
        assertFalse(LocalDatabase.prefs.getBoolean("guideFinished", false))
        val guideIntent = enterGame()
        assertEquals(GuideActivity::class.java.name, guideIntent.component!!.className)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, guideIntent).setup().get()
        // Three taps on the next button take the guide to its end, which finishes the activity and
        // stores guideFinished.
        repeat(3) { guide.findViewById<View>(R.id.guideNextButton).performClick() }
        assertTrue(guide.isFinishing)
        assertTrue(LocalDatabase.prefs.getBoolean("guideFinished", false))
        // Hands the finished guide's result code and intent back to MainActivity, as if the guide
        // had returned; MainActivity reacts by starting the game.
        shadowOf(main).receiveResult(guideIntent, shadowOf(guide).resultCode, shadowOf(guide).resultIntent)
        assertEquals(GameActivity::class.java.name, StartSupport.awaitStartedActivity(main, 5_000)!!.component!!.className)
    }

    /** A game left running goes on past the ticket gate: what is left is the guide's rule. */
    private fun enterLeftGame(): Intent {
        // A saved gameState together with a paused timer marks a game as left running.
        LocalDatabase.prefs.edit().putString("gameState", "AA==")
            .putInt("timerState", GameActivity.TimerState.STATE_PAUSED.ordinal).apply()
        return enterGame()
    }

    @Test
    fun aLaterGameSkipsTheGuide() {
        // With the guide marked finished, the guide flag alone decides the skip.
        LocalDatabase.prefs.edit().putBoolean("guideFinished", true).apply()
        assertEquals(GameActivity::class.java.name, enterLeftGame().component!!.className)
    }

    @Test
    fun aRemoteConfigOfZeroSkipsTheGuide() {
        // The server side turns the guide off; the app fetches again (as at its next start).
        FirebaseRemoteConfig.setServerValue("guide_display_config", 0)
        // The new server value only takes effect once it is fetched and activated.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        assertEquals(GameActivity::class.java.name, enterLeftGame().component!!.className)
        // The flag is still false, so the skip came from the config and not from a finished guide.
        assertFalse(LocalDatabase.prefs.getBoolean("guideFinished", false))
    }
}
