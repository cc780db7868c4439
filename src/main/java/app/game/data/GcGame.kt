/*
 * Describes a game entry by package name, app name, a local banner resource and an optional banner
 * URL, with value equality over all four. Gson maps three of the fields from snake_case JSON keys.
 * bannerRes has no annotation and defaults to the R.color.gray_400 resource id.
 */
package app.game.data

import com.google.gson.annotations.SerializedName
import free.solitaire.card.games.jp.R

/**
 * @param bannerRes banner 资源 id
 */
class GcGame(
    @SerializedName("package_name")
    private val packageName: String = "",
    @SerializedName("app_name")
    private val appName: String = "",
    private val bannerRes: Int = R.color.gray_400,
    @SerializedName("banner_url")
    private val bannerUrl: String? = null
) {
    fun getPackageName() = packageName
    fun getAppName() = appName
    fun getBannerRes() = bannerRes
    fun getBannerUrl() = bannerUrl


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GcGame) return false

        if (packageName != other.packageName) return false
        if (appName != other.appName) return false
        if (bannerRes != other.bannerRes) return false
        if (bannerUrl != other.bannerUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = packageName.hashCode()
        result = 31 * result + appName.hashCode()
        // bannerRes is already an Int, so it is added directly rather than through hashCode.
        result = 31 * result + bannerRes
        result = 31 * result + (bannerUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GcGame(packageName=$packageName, appName=$appName, bannerRes=$bannerRes, bannerUrl=$bannerUrl)"
    }

    companion object
}
