/*
 * Adapts a two-argument key function into an index-only lookup for a lazy list by reading the item
 * at that index.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class MainAppsItemKey(
    private val key: (index: Int, HomeAppItem) -> Any,
    private val items: List<HomeAppItem>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(
        index,
        items[index]
    )
}
