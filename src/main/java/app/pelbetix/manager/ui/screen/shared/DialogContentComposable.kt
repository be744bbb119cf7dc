/*
 * Re-runs one of two dialog composables during recomposition. It casts the composer, sets bit 1 in
 * the stored flags before passing them through updateChangedFlags, and picks the dialog by
 * classId.
 */
package app.pelbetix.manager.ui.screen.shared

/**
 * Recomposition entry point of the header creator and adaptive icon creator dialogs.
 */
class DialogContentComposable(
    private val onDismiss: () -> Unit,
    private val onSave: (String) -> Unit,
    private val changedFlags: Int,
    private val classId: Int,
) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val comp = composer as androidx.compose.runtime.ComposerImpl
        val updated = androidx.compose.runtime.Updater.updateChangedFlags(changedFlags or 1)
        // Only 0 selects the header dialog; every other classId falls through to the adaptive icon
        // dialog.
        when (classId) {
            0 -> HeaderCreatorDialog(onDismiss, onSave, comp, updated)
            else -> AdaptiveIconCreatorDialog(onDismiss, onSave, comp, updated)
        }
        return Unit
    }
}
