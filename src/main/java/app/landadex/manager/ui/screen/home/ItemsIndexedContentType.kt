/*
 * Gives every index of a lazy list the same null content type.
 */
package app.landadex.manager.ui.screen.home

internal class ItemsIndexedContentType(private val items: kotlin.collections.List<kotlin.Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
