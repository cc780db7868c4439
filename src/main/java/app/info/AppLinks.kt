/*
 * Works out a lowercase country code for the device and sends links to outside apps. The country
 * code comes from a chain of sources, each used only when the previous one gave nothing: a cache,
 * the telephony service, a fixed time-zone table, then the default locale. Store and web-view
 * links are routed to store, mail or other apps through ACTION_VIEW or ACTION_SEND intents,
 * falling back to web URLs when no app claims a scheme. InstallTracker runs a launch sequence that
 * shares state through one preferences file: it stamps the first-run time, starts install-referrer
 * retrieval until registration is marked successful, then posts app info to a config endpoint on a
 * shared Volley queue. Its two flags are read once when trackInstall starts, so they must be set
 * before that call.
 */
package app.info

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.telephony.TelephonyManager
import android.util.Log
import android.webkit.WebViewClient

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest

import app.state.ConfigState
import app.state.TaskArgs
import app.network.GetConfigApi
import app.network.GetConfigError
import app.network.GetConfigResponse
import app.network.RequestQueueHolder
import app.context.ReferrerRegistry
import app.context.ReferrerStateListener
import app.context.ServiceReferrerCallback

import com.android.installreferrer.api.InstallReferrerClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GoogleApiAvailabilityLight

import free.solitaire.card.games.jp.R

import org.json.JSONObject

import java.util.Locale
import java.util.TimeZone

/**
 * Holds no fields of its own, so its helpers share no state except the AppInfo cache read by
 * detectCountryCode.
 */
object AppLinks {

    fun detectCountryCode(context: Context): String {
        // When a cached value is present it wins over every live source, so an outdated value
        // stays in force until InstallTracker.trackInstall clears it.
        AppInfo.cachedCountryCode?.let {
            return it.lowercase(Locale.ENGLISH)
        }
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.apply {
            // If the telephony service is missing, the safe cast yields null and this whole block
            // is skipped, so lookup goes straight to the time zone.
            val countryCode =
                when (phoneType) {
                    // On CDMA phones the network country is skipped and the SIM country is used.
                    TelephonyManager.PHONE_TYPE_CDMA -> "";
                    else -> networkCountryIso;
                }
            // An empty result here, including the CDMA case, does not return; it falls through to
            // the SIM country.
            if (!countryCode.isNullOrEmpty()) return countryCode.lowercase(Locale.ENGLISH)

            // Because apply is inline, this return exits detectCountryCode itself, not only the
            // apply block.
            if (!simCountryIso.isNullOrEmpty()) return simCountryIso.lowercase(Locale.ENGLISH)
        }
        // Time-zone ids are matched exactly. An id that is not in the table, such as "UTC", finds
        // no entry and leaves the decision to the locale fallback.
        TimeZone.getDefault().id?.let {
            // The table is rebuilt on every call that reaches this step. Its values are
            // upper-case, and several zones can share a code; for example, "Australia/Perth" and
            // "Australia/Sydney" both give "AU".
            val map =
                mapOf(
                    "Europe/Andorra" to "AD",
                    "Asia/Dubai" to "AE",
                    "Asia/Kabul" to "AF",
                    "America/Antigua" to "AG",
                    "America/Anguilla" to "AI",
                    "Europe/Tirane" to "AL",
                    "Asia/Yerevan" to "AM",
                    "Africa/Luanda" to "AO",
                    "Antarctica/McMurdo" to "AQ",
                    "Antarctica/Rothera" to "AQ",
                    "Antarctica/Palmer" to "AQ",
                    "Antarctica/Mawson" to "AQ",
                    "Antarctica/Davis" to "AQ",
                    "Antarctica/Casey" to "AQ",
                    "Antarctica/Vostok" to "AQ",
                    "Antarctica/DumontDUrville" to "AQ",
                    "Antarctica/Syowa" to "AQ",
                    "Antarctica/Troll" to "AQ",
                    "America/Argentina/Buenos_Aires" to "AR",
                    "America/Argentina/Cordoba" to "AR",
                    "America/Argentina/Salta" to "AR",
                    "America/Argentina/Jujuy" to "AR",
                    "America/Argentina/Tucuman" to "AR",
                    "America/Argentina/Catamarca" to "AR",
                    "America/Argentina/La_Rioja" to "AR",
                    "America/Argentina/San_Juan" to "AR",
                    "America/Argentina/Mendoza" to "AR",
                    "America/Argentina/San_Luis" to "AR",
                    "America/Argentina/Rio_Gallegos" to "AR",
                    "America/Argentina/Ushuaia" to "AR",
                    "Pacific/Pago_Pago" to "AS",
                    "Europe/Vienna" to "AT",
                    "Australia/Lord_Howe" to "AU",
                    "Antarctica/Macquarie" to "AU",
                    "Australia/Hobart" to "AU",
                    "Australia/Currie" to "AU",
                    "Australia/Melbourne" to "AU",
                    "Australia/Sydney" to "AU",
                    "Australia/Broken_Hill" to "AU",
                    "Australia/Brisbane" to "AU",
                    "Australia/Lindeman" to "AU",
                    "Australia/Adelaide" to "AU",
                    "Australia/Darwin" to "AU",
                    "Australia/Perth" to "AU",
                    "Australia/Eucla" to "AU",
                    "America/Aruba" to "AW",
                    "Europe/Mariehamn" to "AX",
                    "Asia/Baku" to "AZ",
                    "Europe/Sarajevo" to "BA",
                    "America/Barbados" to "BB",
                    "Asia/Dhaka" to "BD",
                    "Europe/Brussels" to "BE",
                    "Africa/Ouagadougou" to "BF",
                    "Europe/Sofia" to "BG",
                    "Asia/Bahrain" to "BH",
                    "Africa/Bujumbura" to "BI",
                    "Africa/Porto-Novo" to "BJ",
                    "America/St_Barthelemy" to "BL",
                    "Atlantic/Bermuda" to "BM",
                    "Asia/Brunei" to "BN",
                    "America/La_Paz" to "BO",
                    "America/Kralendijk" to "BQ",
                    "America/Noronha" to "BR",
                    "America/Belem" to "BR",
                    "America/Fortaleza" to "BR",
                    "America/Recife" to "BR",
                    "America/Araguaina" to "BR",
                    "America/Maceio" to "BR",
                    "America/Bahia" to "BR",
                    "America/Sao_Paulo" to "BR",
                    "America/Campo_Grande" to "BR",
                    "America/Cuiaba" to "BR",
                    "America/Santarem" to "BR",
                    "America/Porto_Velho" to "BR",
                    "America/Boa_Vista" to "BR",
                    "America/Manaus" to "BR",
                    "America/Eirunepe" to "BR",
                    "America/Rio_Branco" to "BR",
                    "America/Nassau" to "BS",
                    "Asia/Thimphu" to "BT",
                    "Africa/Gaborone" to "BW",
                    "Europe/Minsk" to "BY",
                    "America/Belize" to "BZ",
                    "America/St_Johns" to "CA",
                    "America/Halifax" to "CA",
                    "America/Glace_Bay" to "CA",
                    "America/Moncton" to "CA",
                    "America/Goose_Bay" to "CA",
                    "America/Blanc-Sablon" to "CA",
                    "America/Toronto" to "CA",
                    "America/Nipigon" to "CA",
                    "America/Thunder_Bay" to "CA",
                    "America/Iqaluit" to "CA",
                    "America/Pangnirtung" to "CA",
                    "America/Resolute" to "CA",
                    "America/Atikokan" to "CA",
                    "America/Rankin_Inlet" to "CA",
                    "America/Winnipeg" to "CA",
                    "America/Rainy_River" to "CA",
                    "America/Regina" to "CA",
                    "America/Swift_Current" to "CA",
                    "America/Edmonton" to "CA",
                    "America/Cambridge_Bay" to "CA",
                    "America/Yellowknife" to "CA",
                    "America/Inuvik" to "CA",
                    "America/Creston" to "CA",
                    "America/Dawson_Creek" to "CA",
                    "America/Vancouver" to "CA",
                    "America/Whitehorse" to "CA",
                    "America/Dawson" to "CA",
                    "Indian/Cocos" to "CC",
                    "Africa/Kinshasa" to "CD",
                    "Africa/Lubumbashi" to "CD",
                    "Africa/Bangui" to "CF",
                    "Africa/Brazzaville" to "CG",
                    "Europe/Zurich" to "CH",
                    "Africa/Abidjan" to "CI",
                    "Pacific/Rarotonga" to "CK",
                    "America/Santiago" to "CL",
                    "Pacific/Easter" to "CL",
                    "Africa/Douala" to "CM",
                    "Asia/Shanghai" to "CN",
                    "Asia/Harbin" to "CN",
                    "Asia/Chongqing" to "CN",
                    "Asia/Urumqi" to "CN",
                    "Asia/Kashgar" to "CN",
                    "America/Bogota" to "CO",
                    "America/Costa_Rica" to "CR",
                    "America/Havana" to "CU",
                    "Atlantic/Cape_Verde" to "CV",
                    "America/Curacao" to "CW",
                    "Indian/Christmas" to "CX",
                    "Asia/Nicosia" to "CY",
                    "Europe/Prague" to "CZ",
                    "Europe/Berlin" to "DE",
                    "Europe/Busingen" to "DE",
                    "Africa/Djibouti" to "DJ",
                    "Europe/Copenhagen" to "DK",
                    "America/Dominica" to "DM",
                    "America/Santo_Domingo" to "DO",
                    "Africa/Algiers" to "DZ",
                    "America/Guayaquil" to "EC",
                    "Pacific/Galapagos" to "EC",
                    "Europe/Tallinn" to "EE",
                    "Africa/Cairo" to "EG",
                    "Africa/El_Aaiun" to "EH",
                    "Africa/Asmara" to "ER",
                    "Europe/Madrid" to "ES",
                    "Africa/Ceuta" to "ES",
                    "Atlantic/Canary" to "ES",
                    "Africa/Addis_Ababa" to "ET",
                    "Europe/Helsinki" to "FI",
                    "Pacific/Fiji" to "FJ",
                    "Atlantic/Stanley" to "FK",
                    "Pacific/Chuuk" to "FM",
                    "Pacific/Pohnpei" to "FM",
                    "Pacific/Kosrae" to "FM",
                    "Atlantic/Faroe" to "FO",
                    "Europe/Paris" to "FR",
                    "Africa/Libreville" to "GA",
                    "Europe/London" to "GB",
                    "America/Grenada" to "GD",
                    "Asia/Tbilisi" to "GE",
                    "America/Cayenne" to "GF",
                    "Europe/Guernsey" to "GG",
                    "Africa/Accra" to "GH",
                    "Europe/Gibraltar" to "GI",
                    "America/Godthab" to "GL",
                    "America/Danmarkshavn" to "GL",
                    "America/Scoresbysund" to "GL",
                    "America/Thule" to "GL",
                    "Africa/Banjul" to "GM",
                    "Africa/Conakry" to "GN",
                    "America/Guadeloupe" to "GP",
                    "Africa/Malabo" to "GQ",
                    "Europe/Athens" to "GR",
                    "Atlantic/South_Georgia" to "GS",
                    "America/Guatemala" to "GT",
                    "Pacific/Guam" to "GU",
                    "Africa/Bissau" to "GW",
                    "America/Guyana" to "GY",
                    "Asia/Hong_Kong" to "HK",
                    "America/Tegucigalpa" to "HN",
                    "Europe/Zagreb" to "HR",
                    "America/Port-au-Prince" to "HT",
                    "Europe/Budapest" to "HU",
                    "Asia/Jakarta" to "ID",
                    "Asia/Pontianak" to "ID",
                    "Asia/Makassar" to "ID",
                    "Asia/Jayapura" to "ID",
                    "Europe/Dublin" to "IE",
                    "Asia/Jerusalem" to "IL",
                    "Europe/Isle_of_Man" to "IM",
                    "Asia/Kolkata" to "IN",
                    "Indian/Chagos" to "IO",
                    "Asia/Baghdad" to "IQ",
                    "Asia/Tehran" to "IR",
                    "Atlantic/Reykjavik" to "IS",
                    "Europe/Rome" to "IT",
                    "Europe/Jersey" to "JE",
                    "America/Jamaica" to "JM",
                    "Asia/Amman" to "JO",
                    "Asia/Tokyo" to "JP",
                    "Africa/Nairobi" to "KE",
                    "Asia/Bishkek" to "KG",
                    "Asia/Phnom_Penh" to "KH",
                    "Pacific/Tarawa" to "KI",
                    "Pacific/Enderbury" to "KI",
                    "Pacific/Kiritimati" to "KI",
                    "Indian/Comoro" to "KM",
                    "America/St_Kitts" to "KN",
                    "Asia/Pyongyang" to "KP",
                    "Asia/Seoul" to "KR",
                    "Asia/Kuwait" to "KW",
                    "America/Cayman" to "KY",
                    "Asia/Almaty" to "KZ",
                    "Asia/Qyzylorda" to "KZ",
                    "Asia/Aqtobe" to "KZ",
                    "Asia/Aqtau" to "KZ",
                    "Asia/Oral" to "KZ",
                    "Asia/Vientiane" to "LA",
                    "Asia/Beirut" to "LB",
                    "America/St_Lucia" to "LC",
                    "Europe/Vaduz" to "LI",
                    "Asia/Colombo" to "LK",
                    "Africa/Monrovia" to "LR",
                    "Africa/Maseru" to "LS",
                    "Europe/Vilnius" to "LT",
                    "Europe/Luxembourg" to "LU",
                    "Europe/Riga" to "LV",
                    "Africa/Tripoli" to "LY",
                    "Africa/Casablanca" to "MA",
                    "Europe/Monaco" to "MC",
                    "Europe/Chisinau" to "MD",
                    "Europe/Podgorica" to "ME",
                    "America/Marigot" to "MF",
                    "Indian/Antananarivo" to "MG",
                    "Pacific/Majuro" to "MH",
                    "Pacific/Kwajalein" to "MH",
                    "Europe/Skopje" to "MK",
                    "Africa/Bamako" to "ML",
                    "Asia/Rangoon" to "MM",
                    "Asia/Ulaanbaatar" to "MN",
                    "Asia/Hovd" to "MN",
                    "Asia/Choibalsan" to "MN",
                    "Asia/Macau" to "MO",
                    "Pacific/Saipan" to "MP",
                    "America/Martinique" to "MQ",
                    "Africa/Nouakchott" to "MR",
                    "America/Montserrat" to "MS",
                    "Europe/Malta" to "MT",
                    "Indian/Mauritius" to "MU",
                    "Indian/Maldives" to "MV",
                    "Africa/Blantyre" to "MW",
                    "America/Mexico_City" to "MX",
                    "America/Cancun" to "MX",
                    "America/Merida" to "MX",
                    "America/Monterrey" to "MX",
                    "America/Matamoros" to "MX",
                    "America/Mazatlan" to "MX",
                    "America/Chihuahua" to "MX",
                    "America/Ojinaga" to "MX",
                    "America/Hermosillo" to "MX",
                    "America/Tijuana" to "MX",
                    "America/Santa_Isabel" to "MX",
                    "America/Bahia_Banderas" to "MX",
                    "Asia/Kuala_Lumpur" to "MY",
                    "Asia/Kuching" to "MY",
                    "Africa/Maputo" to "MZ",
                    "Africa/Windhoek" to "NA",
                    "Pacific/Noumea" to "NC",
                    "Africa/Niamey" to "NE",
                    "Pacific/Norfolk" to "NF",
                    "Africa/Lagos" to "NG",
                    "America/Managua" to "NI",
                    "Europe/Amsterdam" to "NL",
                    "Europe/Oslo" to "NO",
                    "Asia/Kathmandu" to "NP",
                    "Pacific/Nauru" to "NR",
                    "Pacific/Niue" to "NU",
                    "Pacific/Auckland" to "NZ",
                    "Pacific/Chatham" to "NZ",
                    "Asia/Muscat" to "OM",
                    "America/Panama" to "PA",
                    "America/Lima" to "PE",
                    "Pacific/Tahiti" to "PF",
                    "Pacific/Marquesas" to "PF",
                    "Pacific/Gambier" to "PF",
                    "Pacific/Port_Moresby" to "PG",
                    "Asia/Manila" to "PH",
                    "Asia/Karachi" to "PK",
                    "Europe/Warsaw" to "PL",
                    "America/Miquelon" to "PM",
                    "Pacific/Pitcairn" to "PN",
                    "America/Puerto_Rico" to "PR",
                    "Asia/Gaza" to "PS",
                    "Asia/Hebron" to "PS",
                    "Europe/Lisbon" to "PT",
                    "Atlantic/Madeira" to "PT",
                    "Atlantic/Azores" to "PT",
                    "Pacific/Palau" to "PW",
                    "America/Asuncion" to "PY",
                    "Asia/Qatar" to "QA",
                    "Indian/Reunion" to "RE",
                    "Europe/Bucharest" to "RO",
                    "Europe/Belgrade" to "RS",
                    "Europe/Kaliningrad" to "RU",
                    "Europe/Moscow" to "RU",
                    "Europe/Volgograd" to "RU",
                    "Europe/Samara" to "RU",
                    "Europe/Simferopol" to "RU",
                    "Asia/Yekaterinburg" to "RU",
                    "Asia/Omsk" to "RU",
                    "Asia/Novosibirsk" to "RU",
                    "Asia/Novokuznetsk" to "RU",
                    "Asia/Krasnoyarsk" to "RU",
                    "Asia/Irkutsk" to "RU",
                    "Asia/Yakutsk" to "RU",
                    "Asia/Khandyga" to "RU",
                    "Asia/Vladivostok" to "RU",
                    "Asia/Sakhalin" to "RU",
                    "Asia/Ust-Nera" to "RU",
                    "Asia/Magadan" to "RU",
                    "Asia/Kamchatka" to "RU",
                    "Asia/Anadyr" to "RU",
                    "Africa/Kigali" to "RW",
                    "Asia/Riyadh" to "SA",
                    "Pacific/Guadalcanal" to "SB",
                    "Indian/Mahe" to "SC",
                    "Africa/Khartoum" to "SD",
                    "Europe/Stockholm" to "SE",
                    "Asia/Singapore" to "SG",
                    "Atlantic/St_Helena" to "SH",
                    "Europe/Ljubljana" to "SI",
                    "Arctic/Longyearbyen" to "SJ",
                    "Europe/Bratislava" to "SK",
                    "Africa/Freetown" to "SL",
                    "Europe/San_Marino" to "SM",
                    "Africa/Dakar" to "SN",
                    "Africa/Mogadishu" to "SO",
                    "America/Paramaribo" to "SR",
                    "Africa/Juba" to "SS",
                    "Africa/Sao_Tome" to "ST",
                    "America/El_Salvador" to "SV",
                    "America/Lower_Princes" to "SX",
                    "Asia/Damascus" to "SY",
                    "Africa/Mbabane" to "SZ",
                    "America/Grand_Turk" to "TC",
                    "Africa/Ndjamena" to "TD",
                    "Indian/Kerguelen" to "TF",
                    "Africa/Lome" to "TG",
                    "Asia/Bangkok" to "TH",
                    "Asia/Dushanbe" to "TJ",
                    "Pacific/Fakaofo" to "TK",
                    "Asia/Dili" to "TL",
                    "Asia/Ashgabat" to "TM",
                    "Africa/Tunis" to "TN",
                    "Pacific/Tongatapu" to "TO",
                    "Europe/Istanbul" to "TR",
                    "America/Port_of_Spain" to "TT",
                    "Pacific/Funafuti" to "TV",
                    "Asia/Taipei" to "TW",
                    "Africa/Dar_es_Salaam" to "TZ",
                    "Europe/Kiev" to "UA",
                    "Europe/Uzhgorod" to "UA",
                    "Europe/Zaporozhye" to "UA",
                    "Africa/Kampala" to "UG",
                    "Pacific/Johnston" to "UM",
                    "Pacific/Midway" to "UM",
                    "Pacific/Wake" to "UM",
                    "America/New_York" to "US",
                    "America/Detroit" to "US",
                    "America/Kentucky/Louisville" to "US",
                    "America/Kentucky/Monticello" to "US",
                    "America/Indiana/Indianapolis" to "US",
                    "America/Indiana/Vincennes" to "US",
                    "America/Indiana/Winamac" to "US",
                    "America/Indiana/Marengo" to "US",
                    "America/Indiana/Petersburg" to "US",
                    "America/Indiana/Vevay" to "US",
                    "America/Chicago" to "US",
                    "America/Indiana/Tell_City" to "US",
                    "America/Indiana/Knox" to "US",
                    "America/Menominee" to "US",
                    "America/North_Dakota/Center" to "US",
                    "America/North_Dakota/New_Salem" to "US",
                    "America/North_Dakota/Beulah" to "US",
                    "America/Denver" to "US",
                    "America/Boise" to "US",
                    "America/Phoenix" to "US",
                    "America/Los_Angeles" to "US",
                    "America/Anchorage" to "US",
                    "America/Juneau" to "US",
                    "America/Sitka" to "US",
                    "America/Yakutat" to "US",
                    "America/Nome" to "US",
                    "America/Adak" to "US",
                    "America/Metlakatla" to "US",
                    "Pacific/Honolulu" to "US",
                    "America/Montevideo" to "UY",
                    "Asia/Samarkand" to "UZ",
                    "Asia/Tashkent" to "UZ",
                    "Europe/Vatican" to "VA",
                    "America/St_Vincent" to "VC",
                    "America/Caracas" to "VE",
                    "America/Tortola" to "VG",
                    "America/St_Thomas" to "VI",
                    "Asia/Ho_Chi_Minh" to "VN",
                    "Pacific/Efate" to "VU",
                    "Pacific/Wallis" to "WF",
                    "Pacific/Apia" to "WS",
                    "Asia/Aden" to "YE",
                    "Indian/Mayotte" to "YT",
                    "Africa/Johannesburg" to "ZA",
                    "Africa/Lusaka" to "ZM",
                    "Africa/Harare" to "ZW"
                )

            // Example: a default zone of "Asia/Tokyo" finds "JP", and the method returns "jp".
            map[it]?.apply {
                return lowercase(Locale.ENGLISH)
            }
        }

        // Last resort: the region part of the default locale, so a locale of en_GB gives "gb".
        return Locale.getDefault().country.lowercase(Locale.ENGLISH)
    }

    @JvmStatic
    fun openStore(context: Context, appPackageName: String?) {
        // A null or empty argument falls back to this app's own package, so passing nothing opens
        // the app's own listing.
        val packageName = appPackageName?.takeIf { it.isNotEmpty() } ?: context.packageName
        try {
            val marketUrl = String.format("market://details?id=%s", packageName)
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
        } catch (e: ActivityNotFoundException) {
            // No store app handles market:// links, open the web page instead
            val webUrl = String.format("https://play.google.com/store/apps/details?id=%s", packageName)
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(webUrl))
            // resolveActivity is checked first, so when nothing can open an https link the method
            // returns quietly without starting anything or throwing.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            }
        }
    }

    /**
     * Open so it can be subclassed. Its own routing lives in handleUrl rather than in an
     * overridden WebViewClient callback, so link handling only happens where a caller invokes
     * handleUrl.
     */
    open class DeepLinkWebClient : WebViewClient() {
        /**
         * The default does nothing and keeps nothing; whatever a listener is used for is left to
         * subclasses.
         */
        open fun setListener(listener: Typed?) {}

        open fun handleUrl(presentingActivity: Activity, url_: String?): Boolean {
            val url = url_ ?: return false
            if (url.contains("fb://")) {
                // Starts as the original url. It is rewritten to a web form only when the package
                // below is missing or its version is under the threshold.
                var new_url = url

                try {
                    // Throws NameNotFoundException when no package with this name is installed,
                    // which leads to the same rewrite as the old-version case.
                    val pInfo = presentingActivity.packageManager.getPackageInfo("com.facebook.katana", 0)
                    var versionCode =
                        if (Build.VERSION.SDK_INT >= 28)
                            // From API 28, longVersionCode is read instead of the deprecated
                            // versionCode. toInt keeps only the low 32 bits, and that value is
                            // what the threshold compare uses.
                            pInfo.longVersionCode.toInt()
                        else pInfo.versionCode

                    if (versionCode < 3002850) {
                        if (url.contains("fb://page")) {
                            new_url =
                                "https://www.facebook.com/" + url.substring(
                                    10
                                )
                        } else if (url.contains("fb://facewebmodal")) {
                            new_url = url.substring(25)
                        }
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    if (url.contains("fb://page")) {
                        new_url = "https://www.facebook.com/" + url.substring(10)
                    } else if (url.contains("fb://facewebmodal")) {
                        new_url = url.substring(25)
                    }
                }

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(new_url)
                try {
                    presentingActivity.startActivity(intent)
                } catch (ignoring: Exception) {
                }
                return true
            } else if (url.contains("://play.google.com/store/apps/details?id=")) {
                try {
                    // Splitting on "id=" and taking element 1 gives the text between the first and
                    // second "id=". For example, "...details?id=com.x.y&hl=en" yields
                    // "com.x.y&hl=en", with the extra parameters included.
                    val id = url.split("id=".toRegex()).toTypedArray()[1]
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("market://details?id=$id")
                    presentingActivity.startActivity(intent)
                } catch (e: Exception) {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    presentingActivity.startActivity(intent)
                }
                return true
            } else if (url.contains("market://")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(url)
                    presentingActivity.startActivity(intent)
                } catch (e: Exception) {
                    // This fallback needs "id=" in the url. It rebuilds an http details page from
                    // the extracted id, and its launch is not guarded.
                    val id = url.split("id=".toRegex()).toTypedArray()[1]
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse("http://play.google.com/store/apps/details?id=$id")
                    presentingActivity.startActivity(intent)
                }
                return true
            }
            // Matched by substring, with the http scheme exactly as written. The url goes to
            // whichever app claims it, and a launch failure propagates to the caller.
            if (url.contains("http://line.naver.jp")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                presentingActivity.startActivity(intent)
                return true
            }
            // This is the only branch that requires a prefix rather than a substring match.
            if (url.startsWith("mailto:")) {
                // Only the to field of the parsed address is forwarded, so any subject or body in
                // the mailto: url is not carried into the intent.
                val mailTo = MailTo.parse(url)
                val intent = Intent(Intent.ACTION_SEND)
                // EXTRA_EMAIL expects a String array, so the single to value is wrapped in a
                // one-element array.
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                // ACTION_SEND with this MIME type asks for email-capable apps instead of opening
                // the url directly.
                intent.type = "message/rfc822"
                // With no such app the link does nothing.
                try {
                    presentingActivity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
                // Returns true even when no mail app ran, so the web view never tries to load the
                // mailto: url.
                return true
            }
            // No pattern matched; false tells the caller the url was not claimed.
            return false
        }
    }
}

    /**
     * Carries two switches and runs the launch sequence that uses them. Both are copied when
     * trackInstall starts, so changing them afterwards does not affect a request that is already
     * built.
     */
    class InstallTracker {
        /**
         * Passed as the first ConfigState argument of the config request; defaults to true.
         */
        @JvmField
        var adTracking = true
        /**
         * Passed as the second ConfigState argument of the config request; defaults to true.
         */
        @JvmField
        var configEnabled = true

        /**
         * Runs three steps in order. It records the first-launch time once, starts referrer
         * retrieval only while registration has not succeeded, and then enqueues the config POST
         * in every case. The referrer connection and the network request both complete later
         * through their own callbacks, so this method does not fix which one finishes first.
         */
        fun trackInstall(activity: Activity) {
            // After this, the next detectCountryCode call, including any made while building the
            // request body below, reads live sources instead of a value cached earlier.
            AppInfo.cachedCountryCode =
                null // Reset the cached value so the country code is detected again

            // The flags are snapshotted before any work, so the ConfigState below uses the values
            // that held when the call began.
            val writeAdID = adTracking
            val writeConfig = configEnabled

            // Checking contains rather than reading with a default separates "never written" from
            // any stored time, so the first recorded time is never overwritten.
            val checkTime = activity.getSharedPreferences(
                activity.getString(R.string.lib_shared_pref_name),
                Context.MODE_PRIVATE
            )
                .contains(activity.getString(R.string.pref_key_Installed_Time))
            if (!checkTime) {
                // Wall-clock milliseconds since the epoch, taken at the first call that finds the
                // key missing.
                val installedTime = System.currentTimeMillis()
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a second call made right after already sees the key.
                activity.getSharedPreferences(
                    activity.getString(R.string.lib_shared_pref_name),
                    Context.MODE_PRIVATE
                )
                    .edit()
                    .putLong(
                        activity.resources.getString(R.string.pref_key_Installed_Time),
                        installedTime
                    ).apply()
            }

            // Defaults to false when the flag has never been written, so a fresh install always
            // goes through the referrer path.
            val isSuccessRegister = activity.getSharedPreferences(
                activity.getString(R.string.lib_shared_pref_name),
                Context.MODE_PRIVATE
            ).getBoolean(activity.getString(R.string.pref_key_IsSuccessRegister), false)
            if (!isSuccessRegister) {
                // A stored UTM string means referrer data was saved earlier while registration has
                // still not succeeded. In that case the referrer service is skipped and
                // registration is retried through ReferrerRegistry.
                val hasReferrerCache = activity.getSharedPreferences(
                    activity.getString(R.string.lib_shared_pref_name),
                    Context.MODE_PRIVATE
                ).contains(activity.getString(R.string.pref_key_UTM_String))

                if (hasReferrerCache) {
                    ReferrerRegistry.register(activity, "app")
                } else {
                    // One callback object serves both the asynchronous referrer result and the
                    // synchronous error paths below.
                    val referrerCallback = ServiceReferrerCallback(activity)
                    // Referrer retrieval is attempted only when Play services report SUCCESS for
                    // the client library's own version code.
                    val errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                        activity,
                        GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE
                    )

                    if (errorCode == ConnectionResult.SUCCESS) {
                        try {
                            // startConnection returns at once. The listener receives the
                            // connection outcome later and is given both the client and the
                            // callback.
                            InstallReferrerClient.newBuilder(activity).build()
                                .also { referrerClient ->
                                    referrerClient.startConnection(
                                        ReferrerStateListener(
                                            referrerClient,
                                            referrerCallback
                                        )
                                    )
                                }
                        } catch (se: SecurityException) {
                            // Failures while building or connecting become callback errors with a
                            // label. A SecurityException gets a fixed label; any other exception
                            // gets its simple class name, so an IllegalStateException reports
                            // "install_referrer_IllegalStateException".
                            Log.e("InstallReferrerUtil", se.message.toString())
                            referrerCallback.onError("install_referrer_SecurityException")
                        } catch (e: Exception) {
                            Log.e("InstallReferrerUtil", e.message.toString())
                            referrerCallback.onError("install_referrer_${e.javaClass.simpleName}")
                        }
                    } else {
                        // Codes other than those listed map to an empty name, which gives a label
                        // of just "no_play_services_".
                        val errorName = when (errorCode) {
                            ConnectionResult.SUCCESS -> "SUCCESS"
                            ConnectionResult.SERVICE_MISSING -> "SERVICE_MISSING"
                            ConnectionResult.SERVICE_UPDATING -> "SERVICE_UPDATING"
                            ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED -> "SERVICE_VERSION_UPDATE_REQUIRED"
                            ConnectionResult.SERVICE_DISABLED -> "SERVICE_DISABLED"
                            ConnectionResult.SERVICE_INVALID -> "SERVICE_INVALID"
                            else -> ""
                        }

                        // Logged for every non-success code, including SERVICE_UPDATING.
                        Log.w("InstallReferrerUtil", "Google Play Service $errorName")
                        // SERVICE_UPDATING is logged but not passed to the callback, so no
                        // referrer error is recorded on that run. Any other code, such as
                        // SERVICE_MISSING, reports "no_play_services_SERVICE_MISSING".
                        if (errorCode != ConnectionResult.SERVICE_UPDATING) {
                            referrerCallback.onError("no_play_services_$errorName")
                        }
                    }
                }
            }

            // The snapshotted flags go in the first two positions; the third argument is null
            // here.
            val config = ConfigState(writeAdID, writeConfig, null)
            // The body is whatever AppInfo.getAppInfo returns for this activity, wrapped as a
            // JSONObject. The call runs after the cached country code was cleared above.
            val requestBody = JSONObject(AppInfo.getAppInfo(activity))
            // api supplies the endpoint url and is also handed to the response handler, which ties
            // the response to this same TaskArgs.
            val api = GetConfigApi(TaskArgs(activity, config))
            Log.d("GetConfigTask", "Get Config: requestBody = $requestBody")
            // A POST with a JSON body. Success goes to a GetConfigResponse bound to this api, and
            // errors go to the one shared GetConfigError instance.
            val request = JsonObjectRequest(
                Request.Method.POST,
                api.url,
                requestBody,
                GetConfigResponse(api),
                GetConfigError.INSTANCE
            )
            // Added to the queue held for this activity. Volley runs it off the main thread and
            // delivers its listeners on the main thread.
            RequestQueueHolder.getInstance(activity).add(request)
        }
    }

    /**
     * Carries no data, only which of two outcomes occurred.
     */
    interface ConfigCallback {
        fun onSuccess()
        fun onFailure()
    }
