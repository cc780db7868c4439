/*
 * Wraps SharedPreferences behind named file and key pairs shared with FenneTiaHelper, such as
 * GameCenterRelated, FenneTia_UserInformation and FenneTia_SDKSettings. Every call looks up the
 * file by name in private mode, so two SettingsStore instances on the same context read and write
 * the same data. Writes use apply, which updates memory at once and saves to disk in the
 * background. Typed properties and helpers build on the generic get and put methods at the bottom,
 * adding defaults, clamping and derived values.
 */
package app.fennetia.sdk

import android.content.Context
import app.game.data.HashRelated
import app.game.data.UserProfile
import java.math.BigInteger
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

class SettingsStore(val context: Context) {

    /**
     * Stored as a Float under GameCenterRelated and reads as 0 until first written.
     */
    var accumulatePrice: Float
        get() = getFloat("GameCenterRelated", "AccumulatePrice", 0.0f)
        set(value) = putFloat("GameCenterRelated", "AccumulatePrice", value)

    fun getCampaignName(): String = getNonNullString("FenneTia_InstallReferrer", "CampaignName", "")
    fun saveCampaignName(value: String) = putString("FenneTia_InstallReferrer", "CampaignName", value)

    /**
     * Integer configs and string configs live in separate files, FenneTia_RemoteConfigs and
     * FenneTia_RemoteStrings, so the same name can hold one value of each kind.
     */
    fun getRemoteConfigInt(name: String, defaultValue: Int): Int {
        return getInt("FenneTia_RemoteConfigs", name, defaultValue)
    }

    fun getRemoteConfigString(name: String, defaultValue: String?): String? {
        return getString("FenneTia_RemoteStrings", name, defaultValue)
    }

    /**
     * Personal
     */
    var token: String
        get() = getNonNullString("GameCenterRelated", "Token", "")
        set(value) = putString("GameCenterRelated", "Token", value)

    /**
     * This is the same write as assigning token, so an empty string is stored rather than removed.
     */
    fun saveToken(value: String) {
        token = value
    }

    fun getPromoteMinRegister(): Int {
        // Defaults to 2 when the remote config has not supplied gc_promote_min_register.
        return getRemoteConfigInt("gc_promote_min_register", 2)
    }

    val gemsMultiplier: Float
        get() {
            // The value is clamped to 0..1: a stored 1.5 gives 1, -0.2 gives 0, and a missing
            // value gives 1.
            var multiplier = getFloat("GameCenterRelated", "GemsMultiplier", 1f)
            if (multiplier < 0) {
                multiplier = 0f
            }
            if (multiplier > 1) {
                multiplier = 1f
            }
            return multiplier
        }

    /**
     * The three fields are saved separately, and getHashResult reads them back to cut and hash the
     * string.
     */
    fun saveHashBean(hashBean: HashRelated.HashBean) {
        putString("HashRelated", "HashString", hashBean.hashString)
        putInt("HashRelated", "HashStartIndex", hashBean.startIndex)
        putInt("HashRelated", "HashEndIndex", hashBean.endIndex)
    }

    fun saveUserProfile(userProfile: UserProfile) {
        // Uses one editor so that nickname and avatar are applied together; each value is handed
        // straight to the editor rather than through this class's putString.
        context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE).edit().apply {
            putString("Nickname", userProfile.nickname)
            putString("Avatar", userProfile.avatar)
            apply()
        }
    }

    fun hasTransferredGameData(): Boolean {
        return getBoolean("FenneTia_UserInformation", "HasTransferGameData", false)
    }

    fun setHasTransferGameData(value: Boolean) {
        putBoolean("FenneTia_UserInformation", "HasTransferGameData", value)
    }

    /**
     * Returns 0 when no Id has been stored.
     */
    val userId: Int
        get() = context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE).getInt("Id", 0)

    /**
     * Counts whole days, rounded down: a registration 36 hours ago gives 1. Without a
     * RegisterTime, the 0 default measures from the epoch.
     */
    val daysSinceRegister: Long
        get() = ((System.currentTimeMillis() - getLong("FenneTia_UserInformation", "RegisterTime", 0L)) / TimeUnit.DAYS.toMillis(1))

    fun getMediumName(): String = getNonNullString("FenneTia_InstallReferrer", "MediumName", "")
    fun saveMediumName(value: String) = putString("FenneTia_InstallReferrer", "MediumName", value)

    fun setSolitaire2020RewardsAvailable(value: Boolean) {
        putBoolean("FileSolitaire2020", "Solitaire2020RewardsAvailable", value)
    }

    /**
     * Personal
     */
    var password: String?
        get() = getString("FenneTia_UserInformation", "Password")
        set(value) = putString("FenneTia_UserInformation", "Password", value)

    /**
     * With the string "abcdef", start 1 and end 4, the substring "bcd" is hashed. Indices outside
     * the string make substring throw.
     */
    fun getHashResult(): String {
            val startIndex = getInt("HashRelated", "HashStartIndex", 0)
            val endIndex = getInt("HashRelated", "HashEndIndex", 0)
            val hashSurface = getNonNullString("HashRelated", "HashString", "").substring(startIndex, endIndex)
            var hashResult = ""
            try {
                val md = MessageDigest.getInstance("SHA-256")
                md.update(hashSurface.toByteArray(StandardCharsets.UTF_8))
                val digest = md.digest()
                // %064x pads with leading zeros, so the hex text is always 64 characters even when
                // the digest begins with zero bytes. If SHA-256 is unavailable, the result stays
                // empty.
                hashResult = String.format("%064x", BigInteger(1, digest))
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            return hashResult
    }

    var username: String?
        get() = getString("FenneTia_UserInformation", "Username")
        set(value) = putString("FenneTia_UserInformation", "Username", value)

    fun getShowUpgradeSuccessTimes(): Int {
        return getInt("FenneTia_UserInformation", "ShowUpgradeSuccessTimes", 0)
    }

    /**
     * Checks only that both keys exist, so stored empty strings count as credentials; setting the
     * properties to null removes the keys.
     */
    fun hasCredentials(): Boolean {
        val prefs = context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
        return prefs.contains("Username") && prefs.contains("Password")
    }

    fun getTargetPackageName(): String? {
        return getString("GameCenterRelated", "TargetPackageName", null)
    }

    fun getBoolean(fileName: String, key: String, defaultValue: Boolean): Boolean {
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        return prefs.getBoolean(key, defaultValue)
    }

    fun getFloat(fileName: String, key: String, defaultValue: Float): Float {
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        return prefs.getFloat(key, defaultValue)
    }

    fun getInt(fileName: String, key: String, defaultValue: Int): Int {
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        return prefs.getInt(key, defaultValue)
    }

    fun getLong(fileName: String, key: String, defaultValue: Long): Long {
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        return prefs.getLong(key, defaultValue)
    }

    fun getString(fileName: String, key: String): String? {
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        return prefs.getString(key, null)
    }

    /** A null default gives a nullable result, a non-null default a non-null one. */
    @Suppress("UNCHECKED_CAST")
    fun <T : String?> getString(fileName: String, key: String, defaultValue: T): T {
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        // The unchecked cast lets the return type follow the default's type.
        return prefs.getString(key, defaultValue) as T
    }

    /**
     * A null default is routed to the one-argument getString, which returns null for a missing
     * key.
     */
    fun getString(fileName: String, key: String, defaultValue: Nothing?): String? = getString(fileName, key)

    /**
     * Throws when the key is missing and the default is null; with a non-null default the result
     * is never null.
     */
    fun getNonNullString(fileName: String, key: String, defaultValue: String?): String {
        val prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE)
        return prefs.getString(key, defaultValue)!!
    }

    fun putBoolean(fileName: String, key: String, value: Boolean) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().apply {
            putBoolean(key, value)
            apply()
        }
    }

    fun putFloat(fileName: String, key: String, value: Float) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().apply {
            putFloat(key, value)
            apply()
        }
    }

    fun putInt(fileName: String, key: String, value: Int) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().apply {
            putInt(key, value)
            apply()
        }
    }

    fun putLong(fileName: String, key: String, value: Long) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().apply {
            putLong(key, value)
            apply()
        }
    }

    fun putString(fileName: String, key: String, value: String?) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().apply {
            // A null value removes the key, so a later read yields the caller's default; any other
            // value, including "", is stored.
            if (value == null || putString(key, value) == null) {
                remove(key)
            }
            apply()
        }
    }
}
