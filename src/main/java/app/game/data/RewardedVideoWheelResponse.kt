/*
 * Holds a rewarded-video wheel reply: quiz and validation data, status, player status and the
 * wheel result with the item won. quiz and validation_check are lateinit and throw if read before
 * they are set; the other parts are nullable.
 */
package app.game.data

class RewardedVideoWheelResponse {
    lateinit var quiz: HashRelated.Quiz
    lateinit var validation_check: HashRelated.HashBean

    var status: String? = null
        private set

    val playerStatus get() = player_status
    private var player_status: GameProfile.PlayerStatusBean? = null

    val rewardedVideoWheelResult get() = rewarded_video_wheel_result
    private var rewarded_video_wheel_result: RewardedVideoWheelResult? = null

    class RewardedVideoWheelResult {
        val itemWon get() = item_won
        private var item_won = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RewardedVideoWheelResult) return false
            if (item_won != other.item_won) return false

            return true
        }

        override fun hashCode(): Int {
            // item_won is the only field equals checks, so returning it directly keeps equal
            // results hashing alike.
            return item_won
        }

        override fun toString(): String {
            return "RewardedVideoWheelResult(item_won=$item_won)"
        }
    }
}
