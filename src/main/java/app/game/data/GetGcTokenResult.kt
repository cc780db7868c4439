/*
 * Carries a token reply: a non-null status and a nullable token, both read through getters. equals
 * compares both fields, and hashCode mixes them with the 31 multiplier, counting a null token as
 * 0.
 */
package app.game.data

class GetGcTokenResult {
    fun getStatus() = status
    private val status: String = ""

    fun getToken() = token
    private val token: String? = null


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetGcTokenResult) return false
        if (status != other.status) return false
        if (token != other.token) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (token?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GetGcTokenResult(status=$status, token=$token)"
    }
}
