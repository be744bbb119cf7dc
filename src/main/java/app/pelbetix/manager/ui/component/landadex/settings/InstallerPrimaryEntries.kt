/*
 * Polls the installer manager for patcher entries and publishes the adjusted list into shared
 * Compose state.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.installer.InstallerManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Refreshes the primary installer entries until the scope is cancelled.
internal suspend fun CoroutineScope.pollInstallerEntries(
    installerManager: InstallerManager,
    selectedPrimaryInstallerToken: InstallerManager.Token?,
    installerEntries: MutableState<List<InstallerManager.Entry>?>
) {
    while (isActive) {
        val entries = installerManager.listEntries(InstallerManager.InstallTarget.PATCHER, false)

        // Each pass overwrites the state with the list that ensureValidEntries returns for the
        // selected token.
        installerEntries.value = entries.ensureValidEntries(
            selectedToken = selectedPrimaryInstallerToken,
            manager = installerManager
        )
        // Waits 1.5 seconds between polls; delay suspends cancellably, so cancellation ends the
        // loop here.
        delay(1_500)
    }
}
