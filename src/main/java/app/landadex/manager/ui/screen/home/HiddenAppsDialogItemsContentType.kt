/*
 * Maps a list index to a content type by applying the given contentType function to items[index].
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

internal class HiddenAppsDialogItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<HomeAppItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
