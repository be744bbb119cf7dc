package app.pelbetix.manager.ui.screen

import app.pelbetix.manager.ui.viewmodel.PatchesSelectorViewModel

// Toggles one bit of the view model's patch filter
private class FilterToggleAction(
    val model: PatchesSelectorViewModel,
    private val kind: Int,
) : () -> Unit {
    /**
     * kind 0 flips bit 1 and any other kind flips bit 2; other bits are kept. Example: filter 3
     * with kind 0 becomes 2.
     */
    override fun invoke() {
        model.filter = when (kind) {
            0 -> model.filter xor 1
            else -> model.filter xor 2
        }
    }
}
