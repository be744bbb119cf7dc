/*
 * Binds one hidden app item to the show-patches callback, so invoking it passes that item on.
 */
package app.landadex.manager.ui.screen.home

internal class ShowHiddenAppPatchesAction(
    private val onShowPatches: (app.landadex.manager.ui.model.HomeAppItem) -> Unit,
    private val item: app.landadex.manager.ui.model.HomeAppItem,
) : () -> Unit {
    override fun invoke() {
        onShowPatches(item)
    }
}
