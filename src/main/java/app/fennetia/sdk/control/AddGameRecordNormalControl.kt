/*
 * Submits one game record as a form POST. It carries game fields, a map of special events, a JSON
 * snapshot from LocalDatabase and ad price figures from AdsData. buildSpecialEvents fills the
 * event map only for finished games. start gathers every field, awaits the call and returns null
 * on any exception.
 */
package app.fennetia.sdk.control

import android.util.Log
import app.ads.AdHelper.AdsData
import app.game.data.AddGameRecordResult
import com.google.gson.annotations.SerializedName
import com.galrafen.calvenex.app.db.LocalDatabase
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.await
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

object AddGameRecordNormalControl {

    private fun buildSpecialEvents(
        game: ScoreSubmission,
        eventName: String
    ): HashMap<String, String> {
        // An unfinished game yields an empty map, so @FieldMap adds no special_event fields. Take
        // a finished challenge game with 42 moves and elapsedTime 83500: it gives
        // special_event_1=1, _2=42, _3=1, _6=83.5 and _4=eventName.
        val specialEvents = HashMap<String, String>().apply {
            with(game) {
                if (finished) {
                    put("special_event_1", 1.toString())
                    put("special_event_2", moves.toString()) // moves
                    put("special_event_3", if (!isChallenge) "0" else "1") // is_challenge
                    put("special_event_6", (elapsedTime / 1000.0).toString()) // elapsed_time
                    put("special_event_4", eventName)
                }
            }
        }
        return specialEvents
    }

    suspend fun start(
        retrofit: Retrofit,
        game: ScoreSubmission,
        adsData: AdsData,
        eventName: String
    ): AddGameRecordResult? {
        return try {

            // Serialized before the request is built and sent whole as the game_data field.
            val gameDataStr = LocalDatabase.toJson()

            if ("solitaire4" == "solitaireTest") {
                adsData.loadInterstitialCpmRecordHigh.add(0.0)
                adsData.loadInterstitialCpmRecordLow.add(0.0)
                adsData.loadInterstitialCpmRecordLow.add(0.0)
            }

            Log.d(
                "AddGameRecordNormalControl",
                "start, game = $game, adsData = $adsData, gameDataStr = $gameDataStr"
            )

            // Inside with(game), gameId and finished resolve on the submission, and this is passed
            // to buildSpecialEvents.
            with(game) {
                // game_num is 1 for a finished game and 0 otherwise, and chance_num is always 0.
                retrofit.create(GameRecordService::class.java).addGameRecord(
                    game_id = gameId,
                    game_num = if (finished) 1 else 0,
                    special_events = buildSpecialEvents(this, eventName),
                    chance_num = 0,
                    game_data = gameDataStr,
                    cow_list = adsData.shownInterstitialCpmList,
                    cows_base = with(adsData.shownInterstitialCpmList) {
                        size
                    },
                    cows_num =
                    adsData.shownInterstitialCpmList.count {
                        it > 0.0
                    },
                    cows_sum = adsData.shownInterstitialCpmList.sum(),
                    calves_num = adsData.loadedInterstitialCount,
                    calves_sum = adsData.loadedInterstitialPriceSumCpm,
                    calve_val = adsData.loadedInterstitialBestPriceCpm,
                    steak_val = adsData.loadedRewardedVideoBestPriceCpm,
                    calves_try_list_high_1 = adsData.loadInterstitialCpmRecordHigh,
                    calves_try_list_low_1 = adsData.loadInterstitialCpmRecordLow
                ).await()
            }
        } catch (e: Exception) {
            // Any exception is logged under the shared UtilsV4 tag and returned as null, so
            // callers cannot tell network failures from server errors.
            Log.e("UtilsV4", Exception("AddGameRecordNormalControl start. ${e.message}").toString())
            null
        }
    }

    interface GameRecordService {
        @FormUrlEncoded
        @POST("casual_games/add_game_record")
        fun addGameRecord(
            @Field("game_id") game_id: Long,
            @Field("game_num") game_num: Int,
            @FieldMap special_events: Map<String, String>,
            @Field("chance_num") chance_num: Int,
            @Field("game_data") game_data: String,
            @Field("cow_list") cow_list: ArrayList<Double>,
            @Field("cows_base") cows_base: Int,
            @Field("cows_num") cows_num: Int,
            @Field("cows_sum") cows_sum: Double,
            @Field("calves_num") calves_num: Int,
            @Field("calves_sum") calves_sum: Double,
            @Field("calve_val") calve_val: Double,
            @Field("steak_val") steak_val: Double,
            @Field("calves_try_list_high_1") calves_try_list_high_1: ArrayList<Double>,
            @Field("calves_try_list_low_1") calves_try_list_low_1: ArrayList<Double>
        ): Call<AddGameRecordResult>
    }

    /**
     * Gson maps the moves_rank and time_rank JSON names onto these lists.
     */
    data class GameData(
        @SerializedName("moves_rank")
        val movesRank: List<Int>,

        @SerializedName("time_rank")
        val timeRank: List<Long>
    )
}
