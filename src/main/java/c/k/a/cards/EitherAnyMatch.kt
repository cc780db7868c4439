/*
 * Collection test that passes when any element satisfies either of two pair rules.
 */
package c.k.a.cards

class EitherAnyMatch(
	private val firstMatch: (FaceCard, FaceCard) -> Boolean,
	private val secondMatch: (FaceCard, FaceCard) -> Boolean
) : (Iterable<FaceCard>, FaceCard) -> Boolean {

	override fun invoke(lst: Iterable<FaceCard>, card: FaceCard): Boolean {
		// secondMatch runs only if firstMatch fails.
		return lst.any { (firstMatch(it, card) || secondMatch(it, card)) }
	}
}
