/*
 * Holds all inputs of the expert mode dialog and forwards them unchanged to
 * BrutIO.ExpertModeDialog each time it is invoked with a composer, so the dialog can be called
 * again as a plain two-argument function.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater

import brut.util.BrutIO

internal class ExpertModeDialogComposable(
    private val items: List<Any?>,
    private val selectedItems: Map<Any?, Any?>,
    private val itemIcons: Map<Any?, Any?>,
    private val itemContent: (Any?, Any?) -> Any?,
    private val itemLabel: (Any?, Any?, Any?, Any?) -> Any?,
    private val headerContent: (Any?, Any?) -> Any?,
    private val confirmAction: () -> Unit,
    private val dismissAction: () -> Unit,
    private val expanded: Boolean,
    changed: Int,
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The composer is cast to a nullable ComposerImpl, so null passes through but any other
        // type throws. The flags come from the constant 1, not from the changed argument.
        BrutIO.ExpertModeDialog(
            items,
            selectedItems,
            itemIcons,
            itemContent,
            itemLabel,
            headerContent,
            confirmAction,
            dismissAction,
            expanded,
            composer as ComposerImpl?,
            Updater.updateChangedFlags(1),
        )
        return Unit
    }
}
