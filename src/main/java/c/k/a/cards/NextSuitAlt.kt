/*
 * Traced from HEARTS: CLUBS, DIAMONDS, SPADES, then back to HEARTS. Each suit is the successor of
 * exactly one other.
 */
package c.k.a.cards

// Maps each suit to the next one in a fixed rotation.
object NextSuitAlt : (Suit) -> Suit {
  override fun invoke(suit: Suit): Suit {
    // Same cycle as NextSuit. Four applications return the starting suit.
    return when (suit) {
      Suit.CLUBS -> Suit.DIAMONDS
      Suit.DIAMONDS -> Suit.SPADES
      Suit.HEARTS -> Suit.CLUBS
      Suit.SPADES -> Suit.HEARTS
    }
  }

}
