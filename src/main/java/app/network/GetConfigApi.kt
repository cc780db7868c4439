/*
 * Pairs a caller's listener with the resolved getconfig endpoint URL.
 */
package app.network

class GetConfigApi(@JvmField val listener: Listener) {

    val url = CommonLibEndpoint.resolve("https://api.example/prod/client/getconfig")
    interface Listener

}
