/*
 * Wraps a hide callback as a no-argument action that passes this card's package name.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.model.HomeAppItem

private class AppCardHideAction(
    private val onHideApp: (String) -> Unit,
    private val item: HomeAppItem
) : () -> Unit {
    override fun invoke() {
        onHideApp(item.packageName)
    }
}
