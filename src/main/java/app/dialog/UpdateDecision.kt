/*
 * Being sealed, a when over its three cases is exhaustive. Only the two update cases carry a url,
 * and NoUpdate is one shared object.
 */
package app.dialog

/**
 * What the remote config asks of the installed version: a forced update, an optional one, or none.
 * url is the store id of the app to update to (it may be empty: then the own listing opens).
 */
sealed class UpdateDecision {
    class ForcedUpdate(@JvmField val url: String) : UpdateDecision()

    class OptionalUpdate(@JvmField val url: String) : UpdateDecision()

    object NoUpdate : UpdateDecision()
}
