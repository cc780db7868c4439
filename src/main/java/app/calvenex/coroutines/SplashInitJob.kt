/*
 * Runs the splash screen's startup sequence as one suspending routine for SplashActivity, reading
 * its launch intent and writing into its tokenStore. It records the install, then copies transfer
 * tokens, game data and login details from intent extras into the store. Next it decides whether
 * an installed companion app must be asked for a token before mainApp starts watching the network.
 * After an optional one-time helper dialog, it polls mainApp.networkRetrier every 600 ms until
 * login succeeds or reports transfer code 1 or 2. Success opens MainActivity and finishes the
 * splash; either transfer code leaves a non-cancelable dialog on screen instead.
 */
package app.calvenex.coroutines

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.lifecycleScope
import app.fennetia.sdk.SettingsStore
import app.gc.GameDialog
import app.helper.HelperDialogFragment
import app.info.InstallTracker
import app.ui.OpenStoreLambda
import com.galrafen.calvenex.app.db.LocalDatabase
import com.galrafen.calvenex.app.ui.activities.MainActivity
import com.galrafen.calvenex.app.ui.activities.SplashActivity
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Random
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Holds only the splash activity, and every read and write goes through its intent, tokenStore,
 * mainApp and fragment manager, so the routine depends on that activity still being alive.
 */
class SplashInitJob(private val activity: SplashActivity)
    {

        /**
         * Must run inside a coroutine. UI work switches to Dispatchers.Main explicitly, so the
         * caller's dispatcher only affects the store, database and package manager calls. Returns
         * after MainActivity is started or a transfer dialog is shown; until then it keeps
         * polling.
         */
        suspend fun invokeSuspend() {
            val trackInstall = InstallTracker()
            // Both tracker flags are switched off before trackInstall runs, so the install is
            // recorded with them disabled.
            trackInstall.adTracking = false
            trackInstall.configEnabled = false
            trackInstall.trackInstall(activity)
            val intent = activity.intent
            val transferAccount = intent.getStringExtra("transfer_account")
            if (transferAccount != null) {
                Log.d("SplashActivityLog", "Intent contain transfer_account")
                // An empty transfer_account is only logged; a non-empty one becomes token and
                // campaign name, with a fixed medium name.
                if (transferAccount.isNotEmpty()) {
                    activity.tokenStore.saveToken(transferAccount)
                    activity.tokenStore.saveCampaignName(transferAccount)
                    activity.tokenStore.saveMediumName("Upgrade_Game")
                }
            }
            val updateGameString = intent.getStringExtra("UpdateGame")
            // Game data is restored at most once: the flag is set only after restoreFromJson
            // returns, so if the restore throws, the flag stays false and a later launch tries
            // again.
            if (updateGameString != null && !activity.tokenStore.hasTransferredGameData()) {
                LocalDatabase.restoreFromJson(updateGameString)
                activity.tokenStore.setHasTransferGameData(true)
            }
            val gcToken = intent.getStringExtra("game_center_token")
            // Because this runs after the transfer_account block, a game_center_token overwrites
            // any token saved there.
            if (gcToken != null && gcToken.isNotEmpty()) {
                activity.tokenStore.saveToken(gcToken)
            }
            val gcAppInstanceId = intent.getStringExtra("gc_app_instance_id")
            if (gcAppInstanceId != null && gcAppInstanceId.isNotEmpty()) {
                activity.tokenStore.putString("GameCenterRelated", "AppInstanceId", gcAppInstanceId)
            }
            // A missing extra yields -1 and, like any value other than 0 or 3, leaves the store
            // untouched.
            when (intent.getIntExtra("connect_method", -1)) {
                0 -> {
                    // getStringExtra returns null for absent keys, so username and password may be
                    // stored as null.
                    activity.tokenStore.username =
                        intent.getStringExtra("username")
                    activity.tokenStore.password =
                        intent.getStringExtra("password")
                }
                3 -> {
                    activity.tokenStore.putBoolean(
                        "FenneTia_UserInformation",
                        "GcSyncCheckNeeded",
                        true
                    )
                    // If the sync-check extra is absent, an empty string is saved as the token.
                    activity.tokenStore.saveToken(
                        intent.getStringExtra("game_center_sync_check") ?: ""
                    )
                }
            }
            //if need to query Gc token
            val needQueryGcToken: Boolean
            // A query is needed only when all three checks pass: the package name is one of the
            // two listed, the stored token is empty and no credentials exist. The token check sees
            // values saved from extras above; for example, a launch carrying game_center_token
            // skips the query.
            if (!(activity.packageName == "free.solitaire.card.games.jp" || activity.packageName == "free.solitaire.card.games.lite.jp")) {
                Log.d(
                    "SplashActivityLog",
                    "No need to query Gc token from V1, V2, V3. Only V4 or V5 need to query Gc Token. packageName(${activity.packageName})"
                )
                needQueryGcToken = false
            } else if (activity.tokenStore.token.isNotEmpty()) {
                Log.d(
                    "SplashActivityLog",
                    "No need to query Gc token from V1, V2, V3. Has Gc token already"
                )
                needQueryGcToken = false
            } else if (activity.tokenStore.hasCredentials()) {
                Log.d(
                    "SplashActivityLog",
                    "No need to query Gc token from V1, V2, V3. Has anonymous account already."
                )
                needQueryGcToken = false
            } else {
                needQueryGcToken = true
            }

            //if Gc need to query token and has target package installed
            val openMainApp: () -> Unit = {activity.mainApp.watchNetwork()}
            // On the query path openMainApp is handed to TokenQueryCallback instead of being
            // called here, so starting the network watch then depends on that callback.
            if (needQueryGcToken) {
                // Candidates are checked in list order. The first installed package whose
                // versionCode is at least 10088 is chosen, and an uninstalled one throws
                // NameNotFoundException and counts as absent.
                val targetPackageName = listOf(
                    "free.solitaire.card.game.jp",
                    "com.free.calvenex.classic.solitaire.easy.card.game"
                ).firstOrNull { packageName ->
                    try {
                        val packageInfo =
                            activity.packageManager.getPackageInfo(packageName, 0)
                        packageInfo.versionCode >= 10088
                    } catch (e: PackageManager.NameNotFoundException) {
                        false
                    }
                }
                if (targetPackageName == null) {
                    Log.d(
                        "SplashActivityLog",
                        "Not query Gc token from V1, V2, V3 because they are not found in phone"
                    )
                    openMainApp()
                }
                else {
                    val callback = TokenQueryCallback(activity, targetPackageName, openMainApp)
                    // Launched in the activity's lifecycleScope and not awaited. invokeSuspend
                    // goes straight on to the helper letter and polling, and the job is cancelled
                    // if the activity is destroyed.
                    activity.lifecycleScope.launch {
                        dataMigrationDialogJob(activity, callback)
                    }
                }
            }
            else {
                openMainApp()
            }

            //記錄新用戶
            activity.firebaseAnalytics.setUserProperty("user_gc", "new")

            // Built before any dialog but used only on the success path.
            val mainActivityIntent = Intent(activity, MainActivity::class.java)
            mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

            //show helpers letter if exists
            val helpersLetterUrl = activity.tokenStore.getString("HelpersLetter", "HelpersLetterUrl", null)
            // The shown flag is written before the dialog appears, so the letter is offered at
            // most once while that flag stays true, even if the app dies with the dialog open.
            if (helpersLetterUrl != null && !activity.tokenStore.getBoolean("HelpersLetter", "HelpersLetterHasShown", false)) {
                activity.tokenStore.putBoolean("HelpersLetter", "HelpersLetterHasShown", true)
                withContext(Dispatchers.Main) {
                    val word = activity.tokenStore.getString("HelpersLetter", "HelpersLetterWord", null)
                    // Suspends until the dialog's dismiss listener resumes it, so polling does not
                    // begin until the user closes the letter.
                    suspendCoroutine<Unit> { continuation ->
                        val dialog = HelperDialogFragment()
                        dialog.imageUrl = helpersLetterUrl
                        dialog.messageText = word
                        dialog.onDismissListener = {
                            continuation.resume(Unit)
                        }
                        val transaction = activity.supportFragmentManager.beginTransaction()
                        // Container id 0 adds the fragment without placing it in any view
                        // container.
                        transaction.add(0, dialog, null)
                        transaction.commit()
                    }
                }
            }

            // There is a first wait of 600 ms, then the loop rechecks every 600 ms. Error codes
            // other than 1 or 2 do not end the loop, so it keeps waiting until the retrier's state
            // changes.
            delay(600)
            while (true) {
                with(activity.mainApp.networkRetrier) {
                    //有登入狀態和資料已取得
                    if (loginSuccess || loginErrorCode == 1 || loginErrorCode == 2) {
                        //get Login error code if login failed
                        if (!loginSuccess) {
                            // For example, loginSuccess false with code 2 shows the web-game
                            // dialog, and code 1 shows the plain transfer notice. Both return
                            // without starting MainActivity or finishing the splash.
                            when (loginErrorCode) {
                                2 -> {
                                    Log.d(
                                        "SplashActivityLog",
                                        "Detect login failed. Account has been transferred to Web Games"
                                    )
                                    withContext(Dispatchers.Main) {
                                        GameDialog(activity).apply {
                                            val context: Context = activity
                                            val appName = context.getString(R.string.app_name)
                                            val settingsStore = SettingsStore(context)
                                            val userId = settingsStore.userId
                                            // The random part is 0 to 9999. If the version lookup
                                            // fails, versionName is null and the subject reads
                                            // "vnull".
                                            val randomNumber = Random().nextInt(10000)
                                            val versionName = try {
                                                context.packageManager.getPackageInfo(context.packageName, 0).versionName
                                            } catch (ex: PackageManager.NameNotFoundException) {null}
                                            val subjectPostfix = "[$appName お問い合わせ $userId/v$versionName/$randomNumber]"
                                            val defaultBodyTitle = "皆さまのゲームデータは<br>全て『Sampleゲームコレクション』に<br>移行されました。"
                                            // Each remote config string falls back to its built-in
                                            // default when the store returns null.
                                            val bodyTitle = settingsStore.getRemoteConfigString("transferred_to_web_game_dialog_title", defaultBodyTitle) ?: defaultBodyTitle
                                            val defaultBodyText = "今後は『Sampleゲームコレクション』にて<br>引き続きプレイできます。<br>これまでお使いの「<strong>" +
                                                    appName +
                                                    "</strong>」は<br>アンインストールをお願いします。<br>ご質問・ご要望がございましたら、<br><a href='mailto:support@sample.example?subject=[" +
                                                    subjectPostfix +
                                                    "]'>support@sample.example</a>まで<br>お問い合わせください。<br>今後とも変わらぬご愛顧を<br>賜りますようお願い申し上げます。"
                                            val bodyText = settingsStore.getRemoteConfigString("transferred_to_web_game_dialog_content", defaultBodyText) ?: defaultBodyText
                                            val positiveText = settingsStore.getRemoteConfigString("transferred_to_web_game_dialog_button_positive", "プレイする") ?: "プレイする"
                                            val targetPackageName = settingsStore.getRemoteConfigString("transferred_to_web_game_dialog_to_package_name", "spin.coin.game") ?: "spin.coin.game"
                                            val limitVersionCode = settingsStore.getRemoteConfigInt("transferred_to_web_game_dialog_to_min_version", 1004033)
                                            val extraParams = Bundle().apply {
                                                putString("targetGame", "Solitaire")
                                                putInt("connect_method", 3)
                                            }
                                            val packageManager = context.packageManager
                                            // Stays null when the target package is not installed,
                                            // which the check below treats as too old.
                                            val packageVersionCode = try {
                                                packageManager.getPackageInfo(targetPackageName, 0).versionCode
                                            }
                                            catch (ex: PackageManager.NameNotFoundException) {
                                                null
                                            }
                                            setTitleText(bodyTitle)
                                            setContentText(bodyText)
                                            setPositiveButtonText(positiveText)
                                            // The flag is true only when the target is installed
                                            // at or above the limit. For example, installed
                                            // 1004000 against the default 1004033 gives false, the
                                            // same as not installed.
                                            setPositiveClickListener(OpenStoreLambda(
                                                packageVersionCode != null && packageVersionCode >= limitVersionCode,
                                                context,
                                                targetPackageName,
                                                extraParams
                                            ))
                                            // The dialog cannot be cancelled and the routine
                                            // returns right after, so the splash stays on this
                                            // dialog.
                                            setCancelable(false)
                                            show()
                                        }
                                    }
                                    return
                                }
                                1 -> {
                                    Log.d(
                                        "SplashActivityLog",
                                        "Detect login failed. Account has been transferred"
                                    )
                                    withContext(Dispatchers.Main) {
                                        GameDialog(activity).apply {
                                            setTitleText("データの移行完了")
                                            setContentText("最新バージョンにデータが移行されました！最新バージョンでご利用をお願いいたします。")
                                            setCancelable(false)
                                            show()
                                        }
                                    }
                                    return
                                }
                            }
                        }
                        // Reached whenever loginSuccess is true, whatever loginErrorCode holds.
                        withContext(Dispatchers.Main) {
                            activity.startActivity(mainActivityIntent)
                            activity.finish()
                        }
                        return
                    } else {
                        // Neither success nor a transfer code yet, so it waits and checks again.
                        delay(600)
                    }
                }
            }

    }
}
