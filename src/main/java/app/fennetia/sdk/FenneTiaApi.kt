package app.fennetia.sdk

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.fennetia.sdk.control.ConnectGameCenterControl
import app.fennetia.sdk.control.UserLoginV4Control
import app.fennetia.sdk.control.UserRegisterV4Control
import app.game.data.HashRelated
import com.galrafen.calvenex.app.db.LocalDatabase
import free.solitaire.card.games.jp.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Wraps two Retrofit clients; register, login and game-data requests here all go through the
 * cookie client.
 */
class FenneTiaApi internal constructor (val context: Context, retrofitWithCookie: ApiClient, retrofitTaichi: Retrofit){
    val cookieRetrofit = retrofitWithCookie.retrofit
    val retrofit = retrofitTaichi
    /**
     * Registers when no credentials are stored and logs in otherwise. On "SUCCESS" it caches the
     * response fields in SharedPreferences. It returns the result either way, or null when the
     * request gave none.
     */
    suspend fun loginOrRegister(): HashRelated? {
        val settingsDB = SettingsStore(context)
        var result: HashRelated? = null

        if (!settingsDB.hasCredentials()) {
            // Not registered, try to register.
            val registerResult = UserRegisterV4Control.start(context, cookieRetrofit, 0)

            // On a failed register nothing is stored, but the failing result is still returned and
            // reaches the failure log below.
            if (registerResult?.x() == "SUCCESS") {
                // Register success, store username and password
                settingsDB.username = registerResult.K()
                settingsDB.password = registerResult.I()
                // Store register timestamp.
                settingsDB.putLong("FenneTia_UserInformation", "RegisterTime", Date().time)
                // Store upgrade success flag.
                settingsDB.putBoolean("FenneTia_UserInformation", "UpgradeSuccess", registerResult.J())

                // The transferred flag makes a restore happen at most once, so data restored here
                // is not overwritten by the background fetch below.
                if ((registerResult.H() != null) && (!settingsDB.hasTransferredGameData())){
                    // Game data object is not null.
                    // Pour the data into database.
                    LocalDatabase.restoreFromJson(registerResult.H())
                    // Update transferred game data flag.
                    settingsDB.setHasTransferGameData(true)
                }

                // Read game data on a coroutine scope.
                GlobalScope.launch {
                    // Game data request.
                    val gdr = ConnectGameCenterControl.start(context, cookieRetrofit)
                    val gdStr = gdr?.gameData
                    // This runs in GlobalScope and is not awaited, so it may finish after
                    // loginOrRegister has returned.
                    if ((gdStr != null) && (!settingsDB.hasTransferredGameData())){
                        // Game data object is not null.
                        // Pour the data into database.
                        LocalDatabase.restoreFromJson(gdStr)
                        // Update transferred game data flag.
                        settingsDB.setHasTransferGameData(true)
                    }
                }
            }
            // Store register result
            result = registerResult

        } else {
            // Credentials exist, log in.
            val loginResult = UserLoginV4Control.start(context, cookieRetrofit)

            if (loginResult?.x() == "SUCCESS"){
                // GcSyncCheckNeeded is cleared after the fetch whether or not data came back, so
                // each set flag gives exactly one fetch attempt.
                val sharedPrefs = settingsDB.context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
                // If a Gc sync check is needed...
                if (sharedPrefs.getBoolean("GcSyncCheckNeeded", false)){
                    // Read game data on a coroutine scope.
                    GlobalScope.launch {
                        val tempResult = ConnectGameCenterControl.start(context, cookieRetrofit)
                        val tempStr = tempResult?.gameData

                        if ((tempStr != null) && (!settingsDB.hasTransferredGameData())){
                            // Game data object is not null.
                            // Pour the data into database.
                            LocalDatabase.restoreFromJson(tempStr)

                            // Set transferred game data flag.
                            val tempPrefs = context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
                            val editor = tempPrefs.edit()
                            editor.putBoolean("HasTransferGameData", true)
                            editor.apply()
                        }

                        //Always remove GcSyncCheckNeeded
                        settingsDB.putBoolean("FenneTia_UserInformation", "GcSyncCheckNeeded", false)
                    }
                }

            }
            // Store login result
            result = loginResult
        }

        // A null result, meaning no response, also takes the failure branch.
        if (result?.x() == "SUCCESS") {
            settingsDB.saveHashBean(result.B())
            // Write user info to SharedPreferences
            val sp1 = settingsDB.context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
            val editor1 = sp1.edit()
            editor1.putInt("Id", result.A())
            editor1.putInt("Point", result.f())
            editor1.putString("Nickname", result.q())
            editor1.putString("Avatar", result.b())
            editor1.apply()

            // Store gift entry counters.
            settingsDB.putInt("FenneTia_GiftFragment", "EnteredTimes", result.h())
            settingsDB.putInt("FenneTia_GiftFragment", "FreeEntryLimit", result.j())

            // Get ad record.
            val adrd = result.a()
            // Write ad record to SharedPreferences
            val sp2 = settingsDB.context.getSharedPreferences("FenneTia_AdInformation", Context.MODE_PRIVATE)
            val editor3 = sp2.edit()
            editor3.putInt("Impressions", adrd.c())
            editor3.putInt("Clicks", adrd.a())
            editor3.putFloat("CTR", adrd.b())
            editor3.putFloat("Last500CTR", adrd.d())
            editor3.apply()

            // Get String remote config
            val strings = result.y()
            val sp3 = settingsDB.context.getSharedPreferences("FenneTia_RemoteStrings", Context.MODE_PRIVATE)
            val editor4 = sp3.edit()
            // Clear the old SharedPreferences.
            val allEntries = sp3.all
            // Every old key is removed so strings the server no longer sends do not linger. The
            // drawable, form, config and docs files below are not cleared, so their absent keys
            // keep old values. A later putString for the same key overrides its remove in the same
            // editor.
            for ((key, _) in allEntries) {
                editor4.remove(key)
            }
            for (s in strings) {
                editor4.putString(s.a(), s.b())
            }
            editor4.apply()

            // Write drawable URL remote config
            val drawables = result.g()
            val sp4 = settingsDB.context.getSharedPreferences("FenneTia_RemoteDrawables", Context.MODE_PRIVATE)
            val editor5 = sp4.edit()
            for (d in drawables) {
                editor5.putString(d.b(), d.a())
            }
            editor5.apply()

            // Write Form URL remote config
            val forms = result.i()
            val sp5 = settingsDB.context.getSharedPreferences("FenneTia_RemoteForms", Context.MODE_PRIVATE)
            val editor6 = sp5.edit()
            for (f in forms) {
                editor6.putString(f.a(), f.b())
            }
            editor6.apply()

            // Write Config remote config
            val configs = result.d()
            val sp6 = settingsDB.context.getSharedPreferences("FenneTia_RemoteConfigs", Context.MODE_PRIVATE)
            val editor7 = sp6.edit()
            for (c in configs) {
                editor7.putInt(c.a(), c.b())
            }
            editor7.apply()

            // Write InAppDocs URL remote config
            val inAppDocs = result.o()
            val sp7 = settingsDB.context.getSharedPreferences("FenneTia_InAppDocsUrls", Context.MODE_PRIVATE)
            val editor8 = sp7.edit()
            for (i in inAppDocs) {
                editor8.putString(i.a(), i.b())
            }
            editor8.apply()

            // Write CCR config lists as space-separated numbers.
            val ccrList = result.c()

            val sp8 = settingsDB.context.getSharedPreferences("FenneTia_CcrConfigs", Context.MODE_PRIVATE)
            val editor9 = sp8.edit()
            for (ccrBean in ccrList){
                val strList = ArrayList<String>()
                val intList = ccrBean.b()
                for (i in intList){
                    // Locale.ENGLISH keeps ASCII digits on any device locale. For example, values
                    // 3, 10, 25 are stored as "3 10 25", and an empty list is stored as "".
                    strList.add(String.format(Locale.ENGLISH, "%d", i.toInt()))
                }
                val str = TextUtils.join(" ", strList)
                editor9.putString(ccrBean.a(), str)
            }
            editor9.apply()

            // Write user status preferences.
            settingsDB.putBoolean("FenneTia_UserInformation", "IsWinner", result.G())
            settingsDB.putInt("FenneTia_UserInformation", "ContinuousLoginDays", result.e())
            settingsDB.putBoolean("FenneTia_UserInformation", "UtmResourceNeeded", result.C())

            // Write AutoCover related preferences.
            settingsDB.putLong("AutoCover", "TimePeriod", result.u())
            settingsDB.putLong("AutoCover", "RemainTime", result.v())
            settingsDB.putInt("AutoCover", "EntryUpperBound", result.p())

            // Write TargetPackageName
            settingsDB.putString("GameCenterRelated", "TargetPackageName", result.z())
            settingsDB.putFloat("GameCenterRelated", "GemsMultiplier", result.m())

            settingsDB.setSolitaire2020RewardsAvailable(result.w())

            // Store the token.
            val token = result.k()
            // A missing token leaves any previously saved token in place.
            if (token != null) {
                settingsDB.saveToken(token)
            }
            // Store timestamp.
            settingsDB.putLong("AutoCover", "TimeStamp" , Date().time)
        } else {
            // Request failed.
            Log.i("UtilsV4", context.getString(R.string.fennetia_message_login_failed))
        }
        return result
    }

    /**
     * Returns false on timeout or failure. The blocking future.get() is why this runs on
     * Dispatchers.IO.
     */
    suspend fun checkConnectivity(timeout: Long): Boolean {
        return withContext(Dispatchers.IO){
            // Creates and executes a task that becomes enabled after the given delay.
            val service: ScheduledExecutorService = Executors.newScheduledThreadPool(2)
            val future: Future<Boolean> = service.submit(ConnectivityTask(this@FenneTiaApi))
            // After timeout milliseconds the scheduled task acts on the future. If the future is
            // cancelled, get() throws CancellationException and the result is false.
            service.schedule(CancelFutureTask(future), timeout, TimeUnit.MILLISECONDS)
            var result: Boolean

            try {
                // wait for the task to complete, and then retrieve its result
                result = future.get()
            } catch (e: CancellationException) {
                result = false
            } catch (e: ExecutionException) {
                result = false
            }
            // A new pool is created on every call, so it is shut down here to stop the pending
            // timeout task and end its threads.
            service.shutdownNow()
            result
        }
    }
    /**
     * Makes at most maxTimes attempts, so maxTimes <= 0 returns null without trying. A null result
     * counts as a failed attempt.
     */
    suspend fun retryLogin(maxTimes: Int): HashRelated? {
        var triedTimes = 0
        while (triedTimes < maxTimes) {
            val result = loginOrRegister()
            if (result != null) {
                if (result.x() == "SUCCESS") {
                    // Login(Register) success, return the result.
                    return result
                } else {
                    // These status codes end the retries.
                    if (result.s() == 1) {
                        // Status 1 or 2 stops retrying early and returns the failing result, so
                        // callers must still check x().
                        return result
                    }
                    if (result.s() == 2) {
                        return result
                    }
                }
            }
            // The 1800 ms delay also follows the last attempt. For example, 3 failed tries wait
            // 5.4 s in total before null is returned.
            triedTimes++
            delay(1800)
        }
        // Failed upon reaching max tried times.
        return null
    }
}
