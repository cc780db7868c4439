/*
 * Holds days, a changed flag and pic privately, with identity-based equality.
 */
package app.game.data

class LoginDayInfo {
    private var days = 0

    private var changed = false

    private var pic: String? = null
}
