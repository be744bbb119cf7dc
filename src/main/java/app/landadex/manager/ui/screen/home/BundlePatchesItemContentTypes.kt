package app.landadex.manager.ui.screen.home

/**
 * Content-type factory – applies [contentType] to the item at the
 * requested index.
 */
internal class BundlePatchesItemContentTypes(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The index must be within items, or List.get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
