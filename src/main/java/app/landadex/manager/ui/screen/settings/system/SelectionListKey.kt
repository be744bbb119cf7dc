/*
 * Adapts a per-item key function to the index-based key lookup lazy lists take.
 */
package app.landadex.manager.ui.screen.settings.system

internal class SelectionListKey<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
