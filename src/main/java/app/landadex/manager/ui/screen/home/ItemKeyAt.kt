/*
 * Maps a list index to the key function's result for the item there.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class ItemKeyAt(
    private val key: (HomeAppItem) -> Any,
    private val items: List<HomeAppItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
