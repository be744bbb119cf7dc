/*
 * Turns a list index into a key by passing items[index] to the given key function.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

internal class HiddenAppsDialogItemsKey(
    private val key: (Any?) -> Any?,
    private val items: List<HomeAppItem>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
