/*
 * Lists rewarded video placements with integer codes; six of them run 51 to 56, and the wheel
 * placement uses 10005.
 */
package app.ads

enum class RewardedVideoPlacement(val value: Int) {
    NORMAL_GAME_FINISHED_RV(51),
    UNDO(52),
    CHALLENGE_GAME_FINISHED_RV(53),
    REFILL_HP(54),
    UNLIMITED_UNDO(55),
    CHALLENGE_CONTINUE(56),
    SOLITAIRE_RV_WHEEL(10005),
}
