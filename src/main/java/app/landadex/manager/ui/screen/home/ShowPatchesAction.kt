/*
 * Binds one home app item to the show-patches callback as a no-argument action.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class ShowPatchesAction(
    private val onShowPatches: (HomeAppItem) -> Unit,
    private val item: HomeAppItem
) : () -> Unit {
    override fun invoke() {
        onShowPatches(item)
    }
}
