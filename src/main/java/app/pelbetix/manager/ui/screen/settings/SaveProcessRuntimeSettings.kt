/*
 * Writes the process-runtime flag and then the memory limit through the preferences manager.
 * showDialog turns false only after both suspending updates return.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.domain.manager.PreferencesManager

internal suspend fun saveProcessRuntimeSettings(
    manager: PreferencesManager,
    enabled: Boolean,
    memoryLimitMb: Int,
    showDialog: MutableState<Boolean>
) {
    manager.useProcessRuntime.update(enabled)
    manager.patcherProcessMemoryLimit.update(memoryLimitMb)
    showDialog.value = false
}
