/*
 * Binds one item's package name to the unhide callback as a no-argument action.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class UnhideAppAction(
    private val onUnhide: (String) -> Unit,
    private val item: HomeAppItem
) : () -> Unit {
    override fun invoke() {
        onUnhide(item.packageName)
    }
}
