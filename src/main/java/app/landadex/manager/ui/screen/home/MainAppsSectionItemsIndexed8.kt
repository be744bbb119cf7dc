package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

/**
 * Still indexes items, so an out-of-range index throws.
 */
private class MainAppsSectionItemsIndexed8(
    private val items: List<HomeAppItem>,
) : (Int) -> Any? {
    // No content type: every item yields null.
    override fun invoke(index: Int): Any? = items[index].let { null }
}
