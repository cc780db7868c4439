/*
 * Applies the fixed board layout to a ConstraintSet. Each foundation view is placed at its own
 * index, the deck base and deck top share slot 6 with offsets 0 and 1, and pile bases are stacked
 * with negative elevation.
 */
package com.galrafen.calvenex.ui

import androidx.constraintlayout.widget.ConstraintSet

class BoardConstraintApplier(
  private val widget: CalvenexWidget
) : (ConstraintSet) -> Unit {
  override fun invoke(constraints: ConstraintSet) = with(widget) {
    widget.foundationViews
      .forEachIndexed { index, view ->
        constraints.constrainCardInPile(
          view.id, index,
          0
        )
      }
    constraints.constrainCardInPile(
      widget.deckBase.id, 6,
      0
    )
    constraints.constrainCardInPile(
      widget.deckTop.id, 6,
      1
    )
    widget.pileBases.forEachIndexed { index, view ->
      constraints.constrainStackedCard(view.id, index, 0)
      constraints.setElevation(view.id, -1f)
    }
  }
}
