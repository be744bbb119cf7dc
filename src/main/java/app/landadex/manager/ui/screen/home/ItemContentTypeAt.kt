/*
 * Turns an index lookup into the per-item content-type function's result for that entry.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class ItemContentTypeAt(
    private val contentType: (HomeAppItem) -> Any?,
    private val items: List<HomeAppItem>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
