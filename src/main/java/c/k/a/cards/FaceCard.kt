package c.k.a.cards

data class FaceCard(var card: Card, var faceDown: Boolean) {

  fun flip() {
    faceDown = !faceDown
  }

  fun encode(): Byte {
    // Encoded seven bits to Byte
    // Bit 0..3 => card value
    // Bit 4..5 => card suit
    // Bit 6 => is face down ?
    var encoded = (card.suit.code - 1) shl 4
    // Example: a face-up heart of value 5 gives 32 + 5 + 64 = 101. Values must stay below 16.
    encoded += card.weight.value
    encoded = encoded or if (faceDown) 64 else 0
    return encoded.toByte()
  }

  override fun toString(): String {
    return (if (faceDown) "." else "#") + card
  }

  companion object
}
