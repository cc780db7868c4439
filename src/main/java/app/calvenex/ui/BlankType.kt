/*
 * Placeholder images a card view shows when it holds no card.
 */
package app.calvenex.ui

enum class BlankType {
    BACK,
    DECK_BASE,
    DECK_EMPTY_BASE,
    PILE_BASE,
    FOUNDATION_BASE
}
