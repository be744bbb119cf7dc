/*
 * Returns its two arguments unchanged, paired as a Pair.
 */
package app.landadex.manager.ui.viewmodel

object SelectionAppsCombiner {
    suspend operator fun invoke(
        summary: Map<*, *>,
        setsByPackage: List<*>
    ) =
        summary to setsByPackage
}
