package app.info

interface Typed {
    /**
     * Implementers may return null.
     */
    fun getType(): String?
}
