package app.network

class IaaApi(private val delegate: Listener) {

    private val url = "https://api.example/prod/client/getiaa"
    /**
     * Declares no methods; it only gives the delegate a type.
     */
    interface Listener

}
