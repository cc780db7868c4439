/*
 * Stacks one card at the pile index with the given extra value through the widget's
 * constrainStackedCard when invoked on a ConstraintSet.
 */
package com.galrafen.calvenex.ui

import app.calvenex.ui.CardImageView
import androidx.constraintlayout.widget.ConstraintSet

class PileConstraint(
  private val widget: CalvenexWidget,
  private val card: CardImageView,
  private val index: Int,
  private val extra: Int
) : (ConstraintSet) -> Unit {
  override fun invoke(constrain: ConstraintSet) = with(widget) {
    constrain.constrainStackedCard(
      card.id,
      index,
      extra
    )
  }
}
