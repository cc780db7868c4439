/*
 * Holds announcement settings: a top-level URL, a list of countries that each pair a country code
 * with a base URL, and a default value that Gson reads from the JSON key "default" into defaultX.
 */
package app.game.data

import com.google.gson.annotations.SerializedName

class AnnouncementConfig {
    fun getAnnouncementUrl() = announcement_url
    private var announcement_url: String? = null

    fun getList() = list
    private var list: List<AnnouncementCountry>? = null

    fun getDefaultX() = defaultX
    @SerializedName("default")
    private var defaultX: String? = null


    class AnnouncementCountry {
        fun getCountryCode() = country_code
        private var country_code: String? = null

        fun getBaseUrl() = base_url
        private var base_url: String? = null
    }
}
