package app.network

class GetConfigApi(private val delegate: Listener) {

    private val url = "https://api.example/prod/client/getconfig"
    /**
     * Declares no methods; it only gives the delegate a type.
     */
    interface Listener

}
