/*
 * Card ranks with values 1 to 13. label gives letters for the ace and court cards and digits
 * otherwise, e.g. TEN gives "10". fromValue returns null outside 1 to 13, e.g. for 0 or 14.
 */
package c.k.a.cards

enum class Rank(val value: Int) {
  ACE(1),
  TWO(2),
  THREE(3),
  FOUR(4),
  FIVE(5),
  SIX(6),
  SEVEN(7),
  EIGHT(8),
  NINE(9),
  TEN(10),
  JACK(11),
  QUEEN(12),
  KING(13);

  fun label(): String =
    when (this) {
      ACE -> "A"
      JACK -> "J"
      QUEEN -> "Q"
      KING -> "K"
      else -> value.toString()
    }

  companion object {
    @JvmStatic
    fun fromValue(value: Int): Rank? = entries.firstOrNull { it.value == value }
  }
}
