/*
 * Maps a list index to the key of the item at that position.
 */
package app.landadex.manager.ui.screen.shared

class FolderListingKey(
    val key: (Any) -> Any,
    val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
