/*
 * Maps a list index to the key computed for the item at that index.
 */
package app.landadex.manager.ui.screen.settings.system

class ApkItemKeyLookup(
    private val key: (ApkItemData) -> Any?,
    private val items: List<ApkItemData>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The key function sees only the item, never its index.
        val data = items[index]
        return key(data)
    }
}
