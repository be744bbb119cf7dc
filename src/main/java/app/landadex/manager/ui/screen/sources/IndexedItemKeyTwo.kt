/*
 * Applies key to the item at the given index; an index outside items throws
 * IndexOutOfBoundsException.
 */
package app.landadex.manager.ui.screen.sources

private class IndexedItemKeyTwo(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override operator fun invoke(p1: Int): Any? =
        key(items[p1])
}
