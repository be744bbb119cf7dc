/*
 * Turns a list index into a key by applying key to the item at that index.
 */
package app.landadex.manager.ui.screen.sources

private class IndexedItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(p1: Int): Any? =
        key(items[p1])
}
