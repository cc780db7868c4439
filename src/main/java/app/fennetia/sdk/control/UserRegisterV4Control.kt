/*
 * Registers a new account by posting the given category with app details, install-referrer
 * campaign values and the device's country code. It returns the server's RegisterResponse, or null
 * if the request fails. The three referrer values come from the FenneTia_InstallReferrer
 * preferences and default to empty strings when missing, so the request is still sent before any
 * referrer has been saved. As in login, only the await is guarded: errors while reading
 * preferences, the country code or package info reach the caller.
 */
package app.fennetia.sdk.control

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import app.game.data.RegisterResponse
import app.info.AppLinks
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.Locale

object UserRegisterV4Control
{
    const val TAG = "UserRegisterV4Control"

    interface RegisterV4Api
    {
        @FormUrlEncoded
        @POST("user/register_v4")
        fun register(@Field("category") category: Int,
                     @Field("package_name") packageName: String,
                     @Field("version") version: Int,
                     @Field("nolog") nolog: Int,
                     @Field("utm_campaign") utmCampaign: String,
                     @Field("utm_source") utmSource: String,
                     @Field("utm_medium") utmMedium: String,
                     @Field("country_code") countryCode: String,
                     @Field("has_install_gc") hasInstallGc: Boolean): Call<RegisterResponse>
    }
    suspend fun start(context: Context, retrofit: Retrofit, category: Int): RegisterResponse?
    {
        val registerV4Api: RegisterV4Api = retrofit.create(RegisterV4Api::class.java)

        val packageName = context.packageName
        val version = 10134

        val sharedPreferences = context.getSharedPreferences("FenneTia_InstallReferrer", Context.MODE_PRIVATE)
        // The "" default keeps getString from returning null for a missing key, which is what lets
        // the !! assertion hold in that case.
        val campaignName = sharedPreferences.getString("CampaignName", "")!!

        val sharedPreferences2 = context.getSharedPreferences("FenneTia_InstallReferrer", Context.MODE_PRIVATE)
        val sourceName = sharedPreferences2.getString("SourceName", "")!!

        val sharedPreferences3 = context.getSharedPreferences("FenneTia_InstallReferrer", Context.MODE_PRIVATE)
        val mediumName = sharedPreferences3.getString("MediumName", "")!!

        val countryCode: String = AppLinks.detectCountryCode(context).uppercase(Locale.ROOT)

        // This is true only if the fixed package name resolves on this device, and
        // NameNotFoundException means it is absent.
        val hasInstallGc =
            try {
                context.packageManager.getPackageInfo("app.member.center.jp", 0)
                true

            } catch (e: PackageManager.NameNotFoundException) {
                false
            }

        // The argument order must match the interface's parameter order, because Retrofit maps
        // parameters to form fields by position through their annotations.
        val userRegisterV4Call: Call<RegisterResponse> = registerV4Api.register(category, packageName, version, 0, campaignName, sourceName, mediumName, countryCode, hasInstallGc)

        try
        {
            val response: RegisterResponse = userRegisterV4Call.await()
            return response
        }
        catch (e: Exception)
        {
            Log.e("UtilsV4", Exception("$TAG start. ${e.message}").toString())
        }
        return null
    }
}
