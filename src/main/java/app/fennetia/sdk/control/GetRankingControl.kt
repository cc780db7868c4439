/*
 * Loads a leaderboard by sending two enum codes to get_leaderboard and returns the parsed result,
 * or null on failure. Callers choose a SortType and a PeriodType, and only their code values reach
 * the server.
 */
package app.fennetia.sdk.control

import android.util.Log
import app.game.data.LeaderboardResult
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * ランキングAPIの処理
 */
object GetRankingControl {
    private const val TAG: String = "GetRankingControl"

    /**
     * ランキングの対象期間を表すタイプ
     */
    enum class SortType(val code: Int) {
        TYPE_TODAY(0),
        TYPE_YESTERDAY(1),
        TYPE_THIS_WEEK(10),
        TYPE_PREVIOUS_WEEK(11)
    }

    /**
     * ランキングの種類を表すタイプ
     */
    enum class PeriodType(val code: Int) {
        SOLITAIRE_NUM_GAMES(8),
        SOLITAIRE_TIME(9),
        SOLITAIRE_MOVES(10)
    }

    internal interface LeaderboardApi {
        @FormUrlEncoded
        @POST("casual_games/get_leaderboard")
        fun getLeaderboard(
            @Field("leaderboard_type") selectType: Int,
            @Field("leaderboard_class") periodType: Int
        ): Call<LeaderboardResult>
    }

    /**
     * ランキングの情報を取得する
     *
     * @param retrofit retrofit
     * @param selectType ランキングの期間
     * @param periodType ランキングの種類
     *
     * @return LeaderboardResult ランキングの情報
     */
    suspend fun start(
        retrofit: Retrofit,
        selectType: SortType,
        periodType: PeriodType
    ): LeaderboardResult? {
        try {
            val api = retrofit.create(LeaderboardApi::class.java)
            // selectType goes out as leaderboard_type and periodType as leaderboard_class. For
            // example, TYPE_THIS_WEEK with SOLITAIRE_MOVES sends 10 and 10.
            return api.getLeaderboard(selectType.code, periodType.code).await()
        } catch (e: Exception) {
            Log.e("UtilsV4", Exception("${TAG} start. ${e.message}").toString())
        }
        return null
    }
}
