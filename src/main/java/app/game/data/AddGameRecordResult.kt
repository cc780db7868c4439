/*
 * Describes the reply to adding a game record: status, login and coupon details, a reward-double
 * flag, a game id and a player status that adds milking fields. It also carries an optional
 * recommended game and a 2020 rewards flag. Gson maps recommendedGame and the rewards flag from
 * the JSON keys named in their @SerializedName annotations. equals, hashCode and toString cover
 * all eight fields.
 */
package app.game.data

import com.google.gson.annotations.SerializedName

class AddGameRecordResult {
    fun getStatus() = status

    /**
     * Typed as MilkingPlayerStatus rather than the base bean; returns null until a player status
     * is present.
     */
    fun getPlayerStatus(): MilkingPlayerStatus? = player_status

    @SerializedName("recommended_game")
    /**
     * 获取增加游戏记录接口返回的推荐游戏信息
     */
    val recommendedGame: GcGame? = null

    @SerializedName("solitaire_2020_rewards_available")
    private val solitaire2020RewardsAvailable = false

    /**
     * 获取增加游戏记录接口返回的 2020 活动奖励是否可领取的信息
     */
    fun isSolitaire2020RewardsAvailable() = solitaire2020RewardsAvailable

    private var status: String? = null
    private var continuous_login: GameProfile.ContinuousLoginBean? = null
    private var double_coupon_status: DoubleCouponBean? = null
    val is_reward_double: Boolean = false
    private var game_id: Int = 0

    private var player_status: MilkingPlayerStatus? = null

    /**
     * Extends the base player status with a milking flag and count and uses every base constructor
     * default. It has no getters for these two fields, so only toString shows them, appended after
     * the base text.
     */
    class MilkingPlayerStatus : GameProfile.PlayerStatusBean() {
        private var milking = false
        private var milking_num = 0

        override fun toString(): String {
            return super.toString() + ", milking = " + milking + ", milking_num = " + milking_num
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddGameRecordResult) return false
        if (status != other.status) return false
        if (continuous_login != other.continuous_login) return false
        if (double_coupon_status != other.double_coupon_status) return false
        if (is_reward_double != other.is_reward_double) return false
        if (game_id != other.game_id) return false
        // MilkingPlayerStatus inherits identity equality from the base bean, so this check passes
        // only for the same instance. recommendedGame, below, is compared by GcGame's field-wise
        // equals.
        if (player_status != other.player_status) return false
        if (recommendedGame != other.recommendedGame) return false
        if (solitaire2020RewardsAvailable != other.solitaire2020RewardsAvailable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status?.hashCode() ?: 0
        result = 31 * result + (continuous_login?.hashCode() ?: 0)
        result = 31 * result + (double_coupon_status?.hashCode() ?: 0)
        result = 31 * result + (if (is_reward_double) 1 else 0)
        result = 31 * result + game_id.hashCode()
        result = 31 * result + (player_status?.hashCode() ?: 0)
        result = 31 * result + (recommendedGame?.hashCode() ?: 0)
        result = 31 * result + (if (solitaire2020RewardsAvailable) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AddGameRecordResult(status=$status, continuous_login=$continuous_login, double_coupon_status=$double_coupon_status, is_reward_double=$is_reward_double, game_id=$game_id, player_status=$player_status, recommendedGame=$recommendedGame, solitaire2020RewardsAvailable=$solitaire2020RewardsAvailable)"
    }
}
