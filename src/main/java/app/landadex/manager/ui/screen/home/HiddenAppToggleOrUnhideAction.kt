/*
 * A tap on a hidden app toggles the app's id in the selection while multi-select is on. Otherwise
 * it runs the unhide callback, so a tap never unhides an app during selection.
 */
package app.landadex.manager.ui.screen.home

internal class HiddenAppToggleOrUnhideAction(
    private val isMultiSelectMode: androidx.compose.runtime.MutableState<kotlin.Boolean>,
    private val selectedPackages: app.landadex.manager.ui.screen.shared.SelectionState,
    private val item: app.landadex.manager.ui.model.HomeAppItem,
    private val unhide: () -> kotlin.Unit,
) : () -> Unit {
    override fun invoke() {
        if (isMultiSelectMode.value) {
            selectedPackages.toggle(item.id)
        } else {
            unhide()
        }
    }
}
