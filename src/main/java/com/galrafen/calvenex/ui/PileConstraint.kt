package com.galrafen.calvenex.ui

import app.calvenex.ui.CardImageView
import f.g.c.d

class PileConstraint(
  private val widget: CalvenexWidget,
  private val card: CardImageView,
  private val index: Int,
  private val extra: Int
) : (d) -> Unit {
  /**
   * Passes the stored index and offset through to the stacked-card layout unchanged.
   */
  override fun invoke(constrain: d) {
    widget.constrainStackedCard(
      constrain,
      card.id,
      index,
      extra
    )
  }
}
