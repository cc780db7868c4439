/*
 * Saves the user's nickname, gender and age on the server and mirrors the result locally. start
 * posts the fields, waits for the updated UserProfile, then sets the IsSetBasicInformation flag
 * and stores the returned profile through SettingsStore. The local writes happen only after a
 * successful reply, so a failed request leaves both unchanged and yields null.
 */
package app.fennetia.sdk.control

import android.content.Context
import android.util.Log
import app.fennetia.sdk.SettingsStore
import app.game.data.UserProfile
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object UserSetBasicInformationControl
{
    const val TAG = "UserSetBasicInformationControl"

    interface SetBasicInformationApi
    {
        // Retrofit leaves a null gender or age out of the form, so in that case the server
        // receives only the fields that are set.
        @FormUrlEncoded
        @POST("user/set_basic_information")
        fun setBasicInformation(@Field("nickname") nickname: String,
                                @Field("gender") gender: Int?,
                                @Field("age") age: Int?): Call<UserProfile>
    }
    suspend fun start(context: Context, retrofit: Retrofit, nickname: String, gender: Int?, age: Int?): UserProfile?
    {
        try
        {
            val setBasicInformationApi: SetBasicInformationApi = retrofit.create(SetBasicInformationApi::class.java)

            val settingsStore = SettingsStore(context)

            val userSetBasicInformationCall: Call<UserProfile> = setBasicInformationApi.setBasicInformation(nickname, gender, age)

            val response: UserProfile = userSetBasicInformationCall.await()

            // The flag is written before the profile, so if saveUserProfile throws, the flag stays
            // true while the catch returns null.
            settingsStore.putBoolean("FenneTia_UserInformation", "IsSetBasicInformation", true)
            settingsStore.saveUserProfile(response)

            return response
        }
        catch (e: Exception)
        {
            Log.e("UtilsV4", Exception("$TAG start. ${e.message}").toString())
        }
        return null
    }
}
