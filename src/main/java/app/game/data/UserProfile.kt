/*
 * Every field starts null and keeps that value unless the answer fills it.
 */
package app.game.data

/** The answer of user/get_basic_information_v2 and user/set_basic_information. */
class UserProfile {
    var status: String? = null
    var error: String? = null
    var nickname: String? = null
    var avatar: String? = null
}
