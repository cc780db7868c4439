/*
 * Reads the install referrer string and pulls utm_campaign, utm_source and utm_medium out of its
 * key=value pairs, then stores them through SettingsStore. referrerClient is lateinit and must be
 * assigned before fetchReferrer runs, or reading it throws. Stored fields are filled only while
 * empty, so the first referrer seen is kept. An Upgrade_Game medium is the exception and
 * overwrites them.
 */
package app.fennetia.sdk

import android.content.Context
import android.util.Log
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.ReferrerDetails

class InstallReferrerTracker {

    lateinit var referrerClient: InstallReferrerClient

    fun fetchReferrer(context: Context) {
        val response: ReferrerDetails = referrerClient.installReferrer

        val referrer = response.installReferrer

        Log.d("InstallReferrerLog", "Get install referrer: $referrer")
        var campaignName = ""
        var source = ""
        var medium = ""

        // For example, "utm_source=a&utm_medium=b&x" gives source "a" and medium "b". The pair "x"
        // has no value, so pair[1] throws and it is skipped. Values are not URL-decoded, other
        // keys are ignored, and a repeated key keeps its last value.
        val pairs = referrer.split("&").toTypedArray()

        for (p in pairs) {
            try {
                val pair = p.split("=").toTypedArray()
                val key = pair[0]
                val value = pair[1]

                when (key) {
                    "utm_campaign" -> campaignName = value
                    "utm_source" -> source = value
                    "utm_medium" -> medium = value
                }

            } catch (ex: ArrayIndexOutOfBoundsException) {
                //pass
            }
        }


        val settingsStore = SettingsStore(context)
        // An empty stored value counts as unset, so a later call with a non-empty referrer can
        // still fill it.
        if (settingsStore.getCampaignName().isEmpty()) {
            settingsStore.saveCampaignName(campaignName)
        }
        if (settingsStore.getString("FenneTia_InstallReferrer", "SourceName", "").isEmpty()) {
            settingsStore.putString("FenneTia_InstallReferrer", "SourceName", source)
        }
        if (settingsStore.getMediumName().isEmpty()) {
            settingsStore.saveMediumName(medium)
        }

        // This medium overwrites the stored campaign and medium, and also saves the campaign name
        // as the token.
        if (medium == "Upgrade_Game") {
            settingsStore.saveToken(campaignName)
            settingsStore.saveCampaignName(campaignName)
            settingsStore.saveMediumName(medium)
        }

    }



}
