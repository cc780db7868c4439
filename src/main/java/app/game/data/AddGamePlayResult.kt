/*
 * Holds the outcome of a play request: status, game id, reward-double flag and player status,
 * which can be read but not set from outside, plus private coupon and login details. equals and
 * hashCode walk all six fields, so equal objects hash alike. Each nested object is compared by its
 * own class's equals.
 */
package app.game.data

class AddGamePlayResult {
    private var double_coupon_status: DoubleCouponBean = DoubleCouponBean()
    /**
     * LoginDayInfo defines no equals, so two results compare equal here only when they share one
     * continuous_login instance.
     */
    private var continuous_login: LoginDayInfo = LoginDayInfo()
    var status: String = ""
        private set
    var game_id: Long = -1
        private set
    var is_reward_double: Boolean = false
        private set
    var player_status: GameProfile.PlayerStatusBean = GameProfile.PlayerStatusBean()
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AddGamePlayResult) return false
        if (status != other.status) return false
        if (game_id != other.game_id) return false
        if (double_coupon_status != other.double_coupon_status) return false
        if (continuous_login != other.continuous_login) return false
        if (is_reward_double != other.is_reward_double) return false
        if (player_status != other.player_status) return false
        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + game_id.hashCode()
        result = 31 * result + double_coupon_status.hashCode()
        result = 31 * result + continuous_login.hashCode()
        result = 31 * result + (if (is_reward_double) 1 else 0)
        result = 31 * result + player_status.hashCode()
        return result
    }

    override fun toString(): String {
        return "AddGamePlayResult(status=$status, game_id=$game_id, double_coupon_status=$double_coupon_status, continuous_login=$continuous_login, is_reward_double=$is_reward_double, player_status=$player_status)"
    }
}
