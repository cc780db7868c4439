package com.galrafen.calvenex.ui

import app.calvenex.ui.CardImageView
import f.g.c.d

class CardConstraint(
  private val widget: CalvenexWidget,
  private val card: CardImageView,
  private val index: Int
) : (d) -> Unit {
  /**
   * Always offset 1 in the pile, the same offset as the deck top.
   */
  override fun invoke(pileConstraint: d) {
    widget.constrainCardInPile(
      pileConstraint,
      card.id,
      index,
      1
    )
  }
}
