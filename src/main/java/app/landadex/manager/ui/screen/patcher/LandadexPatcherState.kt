package app.landadex.manager.ui.screen.patcher

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.landadex.manager.ui.viewmodel.PatcherViewModel

/**
 * UI state holder for patcher screens
 */
class LandadexPatcherState(
    val viewModel: PatcherViewModel
) {
    // UI State
    var showErrorDialog by mutableStateOf(false)
    /**
     * Blank means the logs are shown instead; see effectiveErrorMessage.
     */
    var errorMessage by mutableStateOf("")
    var errorInfo by mutableStateOf<PatcherErrorInfo?>(null)
    var hasPatchingError by mutableStateOf(false)
    var showCancelDialog by mutableStateOf(false)

    /**
     * Returns the effective error message to display
     * Either the explicit error message or built from logs
     */
    val effectiveErrorMessage: String
        get() = errorMessage.ifBlank {
            // With no explicit message, each log entry becomes one "[level] msg" line, e.g. a
            // single (INFO, "start") gives "[INFO] start". With no logs the result stays blank.
            viewModel.logs.joinToString("\n") { (level, msg) -> "[$level] $msg" }
                .ifBlank { errorMessage }
        }

    /**
     * The ViewModel's patcherSucceeded flag, null while patching is still running
     */
    val patcherSucceeded: Boolean?
        get() = viewModel.patcherSucceeded.value

    /**
     * Returns current patcher state based on ViewModel's patcherSucceeded flag
     */
    val currentPatcherState: PatcherState
        get() {
            // Read once so the null and true checks below test the same value.
            val success = patcherSucceeded
            return when {
                success == null -> PatcherState.IN_PROGRESS
                success == true -> PatcherState.SUCCESS
                else -> PatcherState.FAILED
            }
        }
}
