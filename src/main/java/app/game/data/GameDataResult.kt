/*
 * Pairs a private status with the nullable gameData string read from game_data.
 */
package app.game.data

import com.google.gson.annotations.SerializedName

class GameDataResult {
    @SerializedName("game_data")
    /**
     * 获取 game_data 字符串
     */
    val gameData: String? = null

    private val status: String = ""
}
