/*
 * Adapts a per-item content-type lambda to the index-based form a lazy grid expects.
 */
package app.landadex.manager.ui.screen.games

internal class GamePickerContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<MiniGame>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return contentType(items[i])
    }
}
