/*
 * Click handler that writes the chosen settings sort mode's name into a string state: kind 0 picks
 * HasSettings, any other kind picks NoSettings, and current is compared with that pick.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.MutableState

private class PatchSettingsFilterToggle(
    private val current: PatchSortSettingsMode,
    private val state: MutableState<String>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val mode = when (kind) {
            0 -> PatchSortSettingsMode.HasSettings
            else -> PatchSortSettingsMode.NoSettings
        }
        // Selecting the active mode again resets it
        state.value = if (current == mode) "None" else mode.name
    }
}
