/*
 * Holds a game-state reply. player_status, double_coupon_status and continuous_login are lateinit,
 * so reading any of them before it is set throws.
 */
package app.game.data

class GameState {
    fun getStatus() = status

    private var status: String = ""
    lateinit var player_status: GameProfile.PlayerStatusBean

    private var msg: String = ""

    fun isRewardDouble() = is_reward_double
    private var is_reward_double = false

    lateinit var double_coupon_status: DoubleCouponBean
    lateinit var continuous_login: GameProfile.ContinuousLoginBean

}
