/*
 * Turns a list index into a lazy-list key by passing the index and its item to key.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class MainAppsSectionItemsIndexed7(
    private val key: (Int, HomeAppItem) -> Any,
    private val items: List<HomeAppItem>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
