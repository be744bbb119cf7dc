/*
 * Maps a list index to the content type computed for the item at that index.
 */
package app.landadex.manager.ui.screen.settings.system

class ApkItemContentTypeLookup(
    private val contentType: (ApkItemData) -> Any?,
    private val items: List<ApkItemData>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // An index outside the list throws IndexOutOfBoundsException.
        val data = items[index]
        return contentType(data)
    }
}
