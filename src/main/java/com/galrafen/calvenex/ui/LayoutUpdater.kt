/*
 * Carries out a game move's layout change: it calls moveToFoundation with the source and target,
 * then refreshPile on the source.
 */
package com.galrafen.calvenex.ui

import c.k.a.cards.CalvenexGame

class LayoutUpdater(
  private val move: CalvenexGame.Move,
  private val widget: CalvenexWidget
) : () -> Unit {
  override fun invoke() {
    // A null from or to makes !! throw.
    val intFrom = move.from!!
    // A negative source pile is mapped to -5
    val from = if (intFrom < 0) -5 else intFrom
    val to = move.to!!
    with(widget) {
      moveToFoundation(from, to)
      refreshPile(from)
    }
  }
}
