/*
 * Run rule for whether card2 may be placed after card1.
 */
package c.k.a.cards

object AlternatingRun : (FaceCard, FaceCard) -> Boolean {

  override fun invoke(card1: FaceCard, card2: FaceCard): Boolean {
    // Alternate colors one rank up, or same suit stepping down to a value of 5 or less.
    return card1.card.suit.isBlack() != card2.card.suit.isBlack() && card1.card.weight.value + 1 == card2.card.weight.value ||
        card1.card.weight.value > card2.card.weight.value && card2.card.weight.value <= 5 && card1.card.suit == card2.card.suit
  }
}
