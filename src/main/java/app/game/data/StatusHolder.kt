/*
 * Holds one nullable status string, with no accessor or equality override.
 */
package app.game.data

class StatusHolder {
    private val status: String? = null
}
