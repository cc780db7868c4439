/*
 * Carries one status string; equals, hashCode and toString all derive from it, so results with
 * equal status are equal and hash alike.
 */
package app.game.data

class UpdateGameDataResult {
    private val status: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UpdateGameDataResult) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        return status.hashCode()
    }

    override fun toString(): String {
        return "UpdateGameDataResult(status=$status)"
    }


}
