/*
 * Same test as SameColorSameRank; the bodies are identical.
 */
package c.k.a.cards

object SameColorSameRankAlt : (FaceCard, FaceCard) -> Boolean {

  override fun invoke(card1: FaceCard, card2: FaceCard): Boolean {
    // A heart matches a diamond of equal rank.
    return card1.card.suit.isBlack() == card2.card.suit.isBlack()
        && card1.card.weight == card2.card.weight
  }
}
