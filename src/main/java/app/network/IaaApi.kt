/*
 * Pairs a caller's listener with the resolved getiaa endpoint URL.
 */
package app.network

class IaaApi(@JvmField val listener: Listener) {

    val url = CommonLibEndpoint.resolve("https://api.example/prod/client/getiaa")
    interface Listener

}
