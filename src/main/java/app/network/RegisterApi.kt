/*
 * Pairs a caller's listener with the resolved register endpoint URL; ReferrerRegistry builds one
 * for each request.
 */
package app.network

class RegisterApi(@JvmField val listener: Listener) {

    val url = CommonLibEndpoint.resolve("https://api.example/prod/client/register")

    interface Listener

}
