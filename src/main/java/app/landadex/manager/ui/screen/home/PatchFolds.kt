package app.landadex.manager.ui.screen.home

/**
 * Immutable map of user fold overrides, keyed by [foldKey]. Groups without an override
 * fall back to [PatchGroup.defaultExpanded].
 */
internal data class PatchFolds(
    private val overrides: Map<Any, Boolean>
) {
    fun isExpanded(items: Any, group: PatchGroup): Boolean =
        overrides[foldKey(items, group.key)] ?: group.defaultExpanded

    /**
     * Returns a copy, and Map.plus lets this pair replace any earlier override for the same items
     * and key.
     */
    internal fun with(items: Any, key: String, expanded: Boolean) =
        PatchFolds(overrides + (foldKey(items, key) to expanded))
}
