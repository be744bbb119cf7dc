/*
 * Wraps an open callback as a no-argument action that hands over the whole card item.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class AppCardOpenAction(
    private val onAppClick: (HomeAppItem) -> Unit,
    private val item: HomeAppItem
) : () -> Unit {
    override fun invoke() {
        onAppClick(item)
    }
}
