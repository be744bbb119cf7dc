package app.landadex.manager.ui.screen.home

/**
 * Default per-item mapping for the patch list; yields null for every item.
 */
internal object BundlePatchesDefaultItemKey : (Any?) -> Any? {
    /**
     * The item is ignored, so every item maps to the same null value.
     */
    override fun invoke(item: Any?): Any? = null
}
