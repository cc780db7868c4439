/*
 * Gathers app and device details into a string-keyed map, and reads the app's version code on old
 * and new API levels.
 */
package app.info

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import java.util.Locale

object AppInfo {
    var cachedCountryCode: String? = null

    fun getAppInfo(context: Context): Map<String, Any> {
        // Stays empty when the package lookup fails.
        var versionName = ""

        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        // Value types differ: platformVersion and commonLibVersion are Ints, while versionCode is
        // a String.
        return HashMap<String, Any>().apply {
            put("platform", "android")
            put("platformVersion", Build.VERSION.SDK_INT)
            put("appId", context.packageName)
            // uuid is the device's Settings.Secure ANDROID_ID.
            put("uuid", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
            put("language", Locale.getDefault().language)
            // Joins language and country with a hyphen, e.g. ja-JP.
            put("locale", "${Locale.getDefault().language}-${Locale.getDefault().country}")
            put("country", AppLinks.detectCountryCode(context))
            put("versionName", versionName)
            put("versionCode", getVersionCode(context).toString())
            put("commonLibVersion", 11000)
            put("manufacturer", Build.MANUFACTURER)
            put("model", Build.MODEL)
        }
    }

    fun getVersionCode(context: Context, defaultValue: Int = -1): Int {
        return try {
            val packageInfo: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // From API 28, longVersionCode replaces the deprecated versionCode, and toInt keeps
            // only its low 32 bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // Returned when the package is not found; it is -1 unless the caller passes another
            // value.
            defaultValue
        }
    }
}
