/*
 * An immutable suit and rank pair.
 */
package c.k.a.cards

data class Card(val suit: Suit, val weight: Rank) {
  override fun toString(): String {
    // Prints the suit letter, then the rank label.
    return suit.symbol() + weight.label()
  }
}
