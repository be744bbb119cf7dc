/*
 * A long press on a hidden app row gives haptic feedback, turns the shared multi-select flag on
 * and toggles that app's id in the shared selection, so selection starts from the pressed app.
 */
package app.landadex.manager.ui.screen.home

import android.view.View

internal class HiddenAppLongPressAction(
    private val view: View,
    private val isMultiSelectMode: androidx.compose.runtime.MutableState<kotlin.Boolean>,
    private val selectedPackages: app.landadex.manager.ui.screen.shared.SelectionState,
    private val item: app.landadex.manager.ui.model.HomeAppItem,
) : () -> Unit {
    override fun invoke() {
        view.performHapticFeedback(android.view.HapticFeedbackConstants.LONG_PRESS)
        isMultiSelectMode.value = true
        // This is a toggle rather than an add, so long-pressing an app that is already selected
        // removes it from the selection.
        selectedPackages.toggle(item.id)
    }
}
