/*
 * Turns a list index into a content type by applying contentType to the item at that index.
 */
package app.landadex.manager.ui.screen.sources

private class IndexedItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(p1: Int): Any? =
        contentType(items[p1])
}
