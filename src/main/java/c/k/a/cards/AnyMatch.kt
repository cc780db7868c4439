/*
 * Tests a pair rule across a collection.
 */
package c.k.a.cards

class AnyMatch(private val predicate: (FaceCard, FaceCard) -> Boolean) : (Iterable<FaceCard>, FaceCard) -> Boolean {

  override fun invoke(lst: Iterable<FaceCard>, card: FaceCard): Boolean {
    // An empty collection gives false; each element is passed as card1.
    return lst.any { predicate(it, card) }
  }
}
