/*
 * Logs a user in by posting the stored credentials together with app and device details, and
 * returns the server's HashRelated reply or null. Before the request, start gathers the uppercased
 * country code, the username and password from the FenneTia_UserInformation preferences, the
 * package name, a fixed version number and whether another package is installed. Only the await
 * sits inside the try, so an exception while gathering these values reaches the caller instead of
 * becoming null.
 */
package app.fennetia.sdk.control

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import app.game.data.HashRelated
import app.info.AppLinks
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import java.util.Locale

object UserLoginV4Control
{
    const val TAG = "UserLoginV4Control"

    interface LoginV4Api
    {
        @FormUrlEncoded
        @POST("user/login_v4")
        fun login(@Field("username") email: String?,
                  @Field("password") password: String?,
                  @Field("package_name") packageName: String,
                  @Field("version") version: Int,
                  @Field("nolog") nolog: Int,
                  @Field("country_code") countryCode: String,
                  @Field("has_install_gc") hasInstallGc: Boolean): Call<HashRelated>
    }
    suspend fun start(context: Context, retrofit: Retrofit): HashRelated?
    {
        val loginV4Api: LoginV4Api = retrofit.create(LoginV4Api::class.java)

        val countryCode: String = AppLinks.detectCountryCode(context).uppercase(Locale.ROOT)

        val sharedPreferences = context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
        // Both values are null when nothing has been stored, and Retrofit then leaves them out of
        // the form.
        val username = sharedPreferences.getString("Username", null)

        val sharedPreferences2 = context.getSharedPreferences("FenneTia_UserInformation", Context.MODE_PRIVATE)
        val password = sharedPreferences2.getString("Password", null)

        val packageName = context.packageName
        val version = 10134

        // getPackageInfo throws NameNotFoundException when the package is absent, so this try
        // expression yields false in that case and true otherwise.
        val hasInstallGc =
        try {
            context.packageManager.getPackageInfo("app.member.center.jp", 0)
            true

        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

        val userLoginV4Call: Call<HashRelated> = loginV4Api.login(username, password, packageName, version, 0, countryCode, hasInstallGc)

        try
        {
            val response: HashRelated = userLoginV4Call.await()
            return response
        }
        catch (e: Exception)
        {
            Log.e("UtilsV4", Exception("$TAG start. ${e.message}").toString())
        }
        return null
    }
}
