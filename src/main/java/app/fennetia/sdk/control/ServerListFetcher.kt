/*
 * Downloads an AnnouncementConfig from a full URL kept in the FenneTia_SDKSettings preferences.
 * The @Url parameter makes Retrofit use that absolute address instead of the base URL. A failed
 * download or parse is logged and returns null.
 */
package app.fennetia.sdk.control

import android.content.Context
import android.util.Log
import app.game.data.AnnouncementConfig
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.GET
import retrofit2.http.Url

/**
 * サーバーリストを取得する
 */
object ServerListFetcher {
    private const val TAG: String = "ServerListFetcher"

    internal interface ServerListApi {
        @GET
        fun getServerList(@Url url: String): Call<AnnouncementConfig>
    }

    /**
     * 設定に保存されたURLからサーバーリストを取得する
     *
     * @return AnnouncementConfig：リストが記載されたモデルクラス
     */
    suspend fun start(
        context: Context,
        retrofit: Retrofit
    ): AnnouncementConfig? {
        // This create call sits outside the try, so an exception from it reaches the caller
        // instead of becoming null.
        val api = retrofit.create(ServerListApi::class.java)
        try {
            // 保存されたURLがなければデフォルトのURLが使われる
            val sharedPref = context.getSharedPreferences("FenneTia_SDKSettings", Context.MODE_PRIVATE)
            val url = sharedPref.getString("ServerListUrl", "https://server-list.example/SDK_related/server_list_casual_games_jp.json")!!

            val announcements = api.getServerList(url).await()
            return announcements

        } catch (e: Exception) {
            Log.e("UtilsV4", Exception("${TAG} start. ${e.message}").toString())
        }
        return null
    }
}
