/*
 * A stateless (Suit) -> Suit. Its when names all four suits, so it needs no else branch.
 */
package c.k.a.cards

// Maps each suit to the next one in a fixed rotation.
object NextSuit : (Suit) -> Suit {
  override fun invoke(suit: Suit): Suit {
    // The cycle runs clubs, diamonds, spades, hearts, so the colours alternate.
    return when (suit) {
      Suit.CLUBS -> Suit.DIAMONDS
      Suit.DIAMONDS -> Suit.SPADES
      Suit.HEARTS -> Suit.CLUBS
      Suit.SPADES -> Suit.HEARTS
    }
  }

}
