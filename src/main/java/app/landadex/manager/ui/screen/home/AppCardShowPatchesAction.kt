/*
 * Binds one card's item to a show-patches callback, giving a click handler that needs no
 * arguments.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class AppCardShowPatchesAction(
    private val onShowPatches: (HomeAppItem) -> Unit,
    private val item: HomeAppItem
) : () -> Unit {
    override fun invoke() {
        onShowPatches(item)
    }
}
