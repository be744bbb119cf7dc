/*
 * Click handler that writes this entry's token into the shared selection state, and ignores the
 * click entirely while the option is disabled.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.domain.installer.InstallerManager

private class InstallerOptionClickHandler(
    private val enabled: Boolean,
    private val entry: InstallerManager.Entry,
    private val state: MutableState<InstallerManager.Token?>,
) : () -> Unit {
    override fun invoke() {
        if (enabled) {
            state.value = entry.token
        }
    }
}
