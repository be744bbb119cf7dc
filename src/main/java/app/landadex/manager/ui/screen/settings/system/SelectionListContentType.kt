/*
 * Adapts a per-item content type function to the index-based lookup lazy lists take.
 */
package app.landadex.manager.ui.screen.settings.system

internal class SelectionListContentType<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
