/*
 * Five callbacks selected by classId that open or close the cancel dialog or the error bottom
 * sheet on the shared patcher state.
 */
package app.pelbetix.manager.ui.screen

import app.pelbetix.manager.ui.screen.patcher.LandadexPatcherState

class PatcherScreenLambda8(
    private val state: LandadexPatcherState,
    private val classId: Int,
) : () -> Any? {
    override fun invoke(): Any? = when (classId) {
        0 -> {
            state.showCancelDialog = false
            Unit
        }
        // Branches 1 and 2 both clear the bottom sheet flag.
        1 -> {
            state.showErrorBottomSheet = false
            Unit
        }
        2 -> {
            state.showErrorBottomSheet = false
            Unit
        }
        3 -> {
            state.showCancelDialog = true
            Unit
        }
        else -> {
            state.showErrorBottomSheet = true
            Unit
        }
    }
}
