package com.galrafen.calvenex.ui

import f.g.c.d

class BoardConstraintApplier(
  private val widget: CalvenexWidget
) : (d) -> Unit {
  override fun invoke(constraints: d) {
    // Each foundation view takes its list position as pile index, offset 0.
    widget.foundationViews
      .forEachIndexed { index, view ->
        widget.constrainCardInPile(
          constraints, view.id, index,
          0
        )
      }
    // Deck base and deck top share index 6, with offsets 0 and 1.
    widget.constrainCardInPile(
      constraints, widget.deckBase.id, 6,
      0
    )
    widget.constrainCardInPile(
      constraints, widget.deckTop.id, 6,
      1
    )
    // Pile bases use the stacked layout at their list position.
    widget.pileBases.forEachIndexed { index, view ->
      widget.constrainStackedCard(constraints, view.id, index, 0)
      constraints.q(view.id, -1f)
    }
  }
}
