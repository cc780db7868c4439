package app.game.data

import java.util.ArrayList

class LeaderboardResult {
    private var status: String? = null
    private var last_update_time: String? = null
    /**
     * Starts empty rather than null.
     */
    private var leaders = ArrayList<LeaderboardUser>()
    private var current_user: LeaderboardUser? = null
    private var higher_ranked_user: LeaderboardUser? = null

    fun getCurrentUser(): LeaderboardUser? {
        return current_user
    }

    fun getLastUpdateTime(): String? {
        return last_update_time
    }

    /**
     * Returns the live list, not a copy, so changes made by callers show up here.
     */
    fun getLeaders(): ArrayList<LeaderboardUser> {
        return leaders
    }

    fun getStatus(): String? {
        return status
    }

    class LeaderboardUser {
        private var user_id = 123
        private var nickname = ""
        private var rank = 0
        private var score = ""
        private var challengable = false
        private var consume_chances = true

        /**
         * Declared nullable, though the field defaults to an empty string.
         */
        fun getNickname(): String? {
            return nickname
        }

        fun getRank(): Int {
            return rank
        }

        /**
         * Score is kept as a string, not a number, so callers parse it themselves.
         */
        fun getScore(): String? {
            return score
        }

        companion object
    }

    companion object
}
