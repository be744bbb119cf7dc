/*
 * Turns a key function that takes an index and an item into the index-only key lambda, looking the
 * item up in items.
 */
package app.landadex.manager.ui.screen.home

internal class ItemsIndexedKey(
    private val key: (index: Int, item: Any) -> Any,
    private val items: kotlin.collections.List<kotlin.Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any =
        key.invoke(index, items[index])
}
