/*
 * Matches equal ranks of one color, such as clubs and spades.
 */
package c.k.a.cards

object SameColorSameRank : (FaceCard, FaceCard) -> Boolean {

  override fun invoke(card1: FaceCard, card2: FaceCard): Boolean {
    return card1.card.suit.isBlack() == card2.card.suit.isBlack()
        && card1.card.weight == card2.card.weight
  }
}
