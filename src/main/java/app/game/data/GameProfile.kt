/*
 * Models a player profile reply: status, validation data, player status, login streak, coupon
 * state and a reward-double flag. The nested PlayerStatusBean carries chance counts, refill timing
 * and rewarded-video wheel state behind read-only accessors, and it is open for subclasses.
 * ContinuousLoginBean holds the login streak with value equality.
 */
package app.game.data

class GameProfile {
    fun getStatus(): String? {
        return status
    }

    fun getValidationCheck(): HashRelated.HashBean? {
        return validation_check
    }

    private var status: String? = null

    fun getPlayerStatus() = player_status
    private var player_status: PlayerStatusBean? = null

    private var entry_earned = 0
    /**
     * Starts as a default bean (days 0, unchanged, no pic) rather than null.
     */
    private var continuous_login: ContinuousLoginBean = ContinuousLoginBean()
    var is_reward_double = false
        private set
    /**
     * Declared lateinit, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var double_coupon_status: DoubleCouponBean

    private var validation_check: HashRelated.HashBean? = null


    /**
     * Has no equals or hashCode of its own, so two instances compare equal only when they are the
     * same object. By default rewarded_video_wheel_left is 2 and never_spun is true. Each instance
     * gets a fresh seven-entry list in descending order, because Kotlin evaluates default
     * arguments on every call.
     */
    open class PlayerStatusBean(
        private var total_entry: Int = 0,
        private var limited_chances: Int = 0,
        private var refill_period: Long = 0,
        private var remain_chances: Int = 0,
        private var remain_refill_time: Long = 0,

        private var rewarded_video_wheel_left: Int = 2,
        private var rewarded_video_wheel_never_spun: Boolean = true,
        private var rewarded_video_wheel_count_daily: Int = 0,
        private var rewarded_video_wheel_items: List<Int> = arrayListOf(100000, 50000, 10000, 5000, 3500, 2000, 1000)
    ) {
        fun getLimitedChances() = limited_chances
        fun getRefillPeriod() = refill_period
        fun getRemainChances() = remain_chances
        fun getRemainRefillTime() = remain_refill_time
        val rewardedVideoWheelLeft get() = rewarded_video_wheel_left
        fun isRewardedVideoWheelNeverSpun() = rewarded_video_wheel_never_spun
        val rewardedVideoWheelCountDaily get() = rewarded_video_wheel_count_daily
        val rewardedVideoWheelItems get() = rewarded_video_wheel_items
        fun getTotalEntry() = total_entry

        override fun toString(): String {
            return "PlayerStatusBean(total_entry = $total_entry, limited_chances = $limited_chances, refill_period = $refill_period, remain_chances = $remain_chances, remain_refill_time = $remain_refill_time, rewarded_video_wheel_left=$rewarded_video_wheel_left, rewarded_video_wheel_never_spun=$rewarded_video_wheel_never_spun, rewarded_video_wheel_count_daily=$rewarded_video_wheel_count_daily, rewarded_video_wheel_items=$rewarded_video_wheel_items)"
        }
    }

    class ContinuousLoginBean(
        private var days: Int = 0,
        private var changed: Boolean = false,
        private var pic: String? = null
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContinuousLoginBean) return false
            if (days != other.days) return false
            if (changed != other.changed) return false
            if (pic != other.pic) return false

            return true
        }

        override fun hashCode(): Int {
            // Example: days=3, changed=true and pic=null give 3, then 31 * 3 + 1 = 94, then 31 *
            // 94 + 0 = 2914.
            var result = days
            result = 31 * result + (if (changed) 1 else 0)
            result = 31 * result + (pic?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ContinuousLoginBean(days=$days, changed=$changed, pic=$pic)"
        }

    }
}
