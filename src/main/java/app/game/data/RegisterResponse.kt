package app.game.data

/**
 * The register_v4 answer: the login fields plus the new credentials, the upgrade flag and the
 * game data transferred from an earlier version.
 */
class RegisterResponse : HashRelated() {
    private var username: String? = null
    private var password: String? = null
    private var upgrade_success: Boolean = false
    private var game_data: String? = null

    fun K() = username
    fun I() = password
    fun J() = upgrade_success
    fun H() = game_data
}
