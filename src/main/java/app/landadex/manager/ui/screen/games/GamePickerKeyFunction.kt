/*
 * Turns a per-item key lambda into an index-based key lookup over items.
 */
package app.landadex.manager.ui.screen.games

internal class GamePickerKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<MiniGame>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        return key(items[i])
    }
}
