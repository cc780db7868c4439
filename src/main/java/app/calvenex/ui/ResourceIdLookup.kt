/*
 * Turns a drawable name into its resource id in the given package; unknown names give 0.
 */
package app.calvenex.ui

import android.content.res.Resources

class ResourceIdLookup(
    private val resources: Resources,
    private val packageName: String
) : (String) -> Int {

    override operator fun invoke(name: String): Int =
        resources.getIdentifier(name, "drawable", packageName)
}
