/*
 * Places one card in the pile slot given by index, with offset 1, through the widget's
 * constrainCardInPile when invoked on a ConstraintSet.
 */
package com.galrafen.calvenex.ui

import app.calvenex.ui.CardImageView
import androidx.constraintlayout.widget.ConstraintSet

class CardConstraint(
  private val widget: CalvenexWidget,
  private val card: CardImageView,
  private val index: Int
) : (ConstraintSet) -> Unit {
  override fun invoke(pileConstraint: ConstraintSet) = with(widget) {
    pileConstraint.constrainCardInPile(
      card.id,
      index,
      1
    )
  }
}
