/*
 * Holds a leaderboard reply: status, last update time, the list of leaders, the current user and a
 * higher-ranked user. Each entry is a LeaderboardUser whose nickname, rank and score can be read
 * from outside.
 */
package app.game.data

import java.util.ArrayList

class LeaderboardResult {
    var status: String? = null
        private set
    private var last_update_time: String? = null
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
     * Returns the stored list itself, not a copy, so changes made by callers show up in this
     * result.
     */
    fun getLeaders(): ArrayList<LeaderboardUser> {
        return leaders
    }

    class LeaderboardUser {
        private var user_id = 123
        var nickname = ""
            private set
        var rank = 0
            private set
        var score = ""
            private set
        private var challengable = false
        private var consume_chances = true

        // The score is kept as a string, not a number, so callers parse it themselves.

        companion object
    }

    companion object
}
