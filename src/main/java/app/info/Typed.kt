/*
 * Declares a nullable string type property for implementing classes to expose.
 */
package app.info

interface Typed {
    val type: String?
}
