/*
 * Holds user-picked patch names and option values, each keyed by bundle uid.
 */
package app.landadex.manager.domain.selection

data class PickedConfiguration(
    val patches: Map<Int, Set<String>>,
    val options: Map<Int, Map<String, Map<String, Any?>>>,
)
