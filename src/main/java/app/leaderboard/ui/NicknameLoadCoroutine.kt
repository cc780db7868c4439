package app.leaderboard.ui

import android.text.Editable
import com.galrafen.calvenex.app.ui.components.LeaderboardItemView
import com.galrafen.calvenex.app.ui.leaderboard.LeaderboardFragment

class NicknameLoadCoroutine(
    private val fragment: LeaderboardFragment,
    private val nickname: String,
    private val itemView: LeaderboardItemView
) {
    /**
     * Calls submitUsername before reading the "Nickname" preference, so the text shows whatever
     * that entry holds afterwards.
     */
    suspend fun invokeSuspend() {
        fragment.submitUsername(nickname)
        val prefs =
            fragment.mainActivity.getSharedPreferences("FenneTia_UserInformation", 0)
        // A missing "Nickname" entry shows as empty text rather than null.
        val displayName = prefs.getString("Nickname", null) ?: ""
        itemView.usernameView.text =
            Editable.Factory.getInstance()
                .newEditable(displayName)
    }
}
