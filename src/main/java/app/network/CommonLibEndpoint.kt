/*
 * resolve reads the system property on every call, so a change to it applies to the next lookup.
 */
package app.network

/**
 * The one setting for the common-lib server. Each endpoint keeps its literal URL as the default;
 * when the system property [PROPERTY] holds a base such as "http://127.0.0.1:8080", the literal's
 * scheme and host are replaced by it and its path is kept.
 */
object CommonLibEndpoint {
    const val PROPERTY = "commonlib.server"

    @JvmStatic
    fun resolve(literal: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/')?.takeIf { it.isNotEmpty() } ?: return literal
        val pathStart = literal.indexOf('/', literal.indexOf("://") + 3)
        return base + if (pathStart < 0) "" else literal.substring(pathStart)
    }
}
