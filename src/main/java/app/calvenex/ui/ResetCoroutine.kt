package app.calvenex.ui

import com.galrafen.calvenex.ui.CalvenexWidget

/**
 * A coroutine to reset and begin again.
 */
suspend fun CalvenexWidget.resetCoroutine() {
    // Visibility and constraints are reapplied only after the game reset finishes.
    resetGame(true, newGame = true)
    cardVisibility = true
    applyConstraints()
}
