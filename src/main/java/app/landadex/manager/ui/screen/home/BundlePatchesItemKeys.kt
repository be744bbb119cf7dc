package app.landadex.manager.ui.screen.home

/**
 * Key factory for the patch list – applies [key] to the item at the
 * requested index.
 */
internal class BundlePatchesItemKeys(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    /**
     * The index must be within items, or List.get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
