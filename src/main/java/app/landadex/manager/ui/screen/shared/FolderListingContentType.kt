/*
 * Maps a list index to the content type of the item at that position.
 */
package app.landadex.manager.ui.screen.shared

class FolderListingContentType(
    val contentType: (Any) -> Any?,
    val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
