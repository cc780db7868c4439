/*
 * Suits with codes 1 to 4, plus color, letter and lookup by code.
 */
package c.k.a.cards

enum class Suit(val code: Int) {
  CLUBS(1),
  DIAMONDS(2),
  HEARTS(3),
  SPADES(4);

  fun isBlack(): Boolean {
    // Codes 1 and 4, clubs and spades, are black.
    return code == 1 || code == 4
  }

  fun symbol(): String =
    when (this) {
      CLUBS -> "C"
      DIAMONDS -> "D"
      HEARTS -> "H"
      SPADES -> "S"
    }

  companion object {
    @JvmField
    val byCode = HashMap<Int, Suit>()

    init {
      for (s in values()) {
        byCode[s.code] = s
      }
    }
  }
}
