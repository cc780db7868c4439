/*
 * Carries a gems-count reply: status, gem count, a numeric reason and the 2020 rewards flag that
 * Gson reads from solitaire_2020_rewards_available. The gem count has no accessor, but it still
 * takes part in equals, hashCode and toString.
 */
package app.game.data

import com.google.gson.annotations.SerializedName

class GetGemsNumberResult {
    fun isSolitaire2020RewardsAvailable() = solitaire2020RewardsAvailable

    var status: String = ""
        private set
    private val gems: Int = 0
    var reason: Int = 0
        private set

    @SerializedName("solitaire_2020_rewards_available")
    private val solitaire2020RewardsAvailable = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetGemsNumberResult) return false
        if (status != other.status) return false
        if (gems != other.gems) return false
        if (reason != other.reason) return false
        if (solitaire2020RewardsAvailable != other.solitaire2020RewardsAvailable) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the fields in declaration order. With h as the status hash, the result is ((h * 31
        // + gems) * 31 + reason) * 31 + 1 when the flag is true, or + 0 when it is false.
        var result = status.hashCode()
        result = 31 * result + gems
        result = 31 * result + reason
        result = 31 * result + (if (solitaire2020RewardsAvailable) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "GetGemsNumberResult(status=$status, gems=$gems, reason=$reason, solitaire2020RewardsAvailable=$solitaire2020RewardsAvailable)"
    }
}
