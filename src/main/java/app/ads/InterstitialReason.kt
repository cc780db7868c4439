/*
 * Enumerates the reasons an interstitial ad is shown, each with a fixed integer value.
 */
package app.ads

enum class InterstitialReason(val value: Int) {
    NOT_SET(0),
    DEAL_DECK(1),
    AFTER_GAME(2),
    RESET_GAME(3),
    RESET_GAME_FOR_FREE(4),
    AFTER_CHALLENGE(5),
}
