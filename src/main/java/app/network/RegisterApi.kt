package app.network

class RegisterApi(private val delegate: Listener) {

    /**
     * This url is public because ReferrerRegistry posts to it directly.
     */
    val url = "https://api.example/prod/client/register"

    interface Listener

}
