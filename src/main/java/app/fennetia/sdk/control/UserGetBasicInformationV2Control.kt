/*
 * Fetches the current user's profile with a POST that has no body. It returns the profile, or null
 * if building the call, sending the request or decoding the reply throws, in which case the
 * exception is only logged.
 */
package app.fennetia.sdk.control

import android.util.Log
import app.game.data.UserProfile
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.POST

object UserGetBasicInformationV2Control
{
    const val TAG = "UserGetBasicInformationV2Control"

    interface BasicInformationV2Api
    {
        @POST("user/get_basic_information_v2")
        fun getBasicInformationV2(): Call<UserProfile>
    }
    suspend fun start(retrofit: Retrofit): UserProfile?
    {
        try
        {
            val basicInformationV2Api: BasicInformationV2Api = retrofit.create(BasicInformationV2Api::class.java)
            val userLoginV4Call: Call<UserProfile> = basicInformationV2Api.getBasicInformationV2()
            // await suspends the coroutine until the reply arrives and throws on a non-success
            // HTTP status, which the catch below turns into null.
            val response: UserProfile = userLoginV4Call.await()
            return response
        }
        catch (e: Exception)
        {
            Log.e("UtilsV4", Exception("$TAG start. ${e.message}").toString())
        }
        return null
    }
}
