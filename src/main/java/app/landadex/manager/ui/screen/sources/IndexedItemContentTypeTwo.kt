/*
 * Applies contentType to the item at the given index; an index outside the list throws.
 */
package app.landadex.manager.ui.screen.sources

private class IndexedItemContentTypeTwo(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(p1: Int): Any? =
        contentType(items[p1])
}
