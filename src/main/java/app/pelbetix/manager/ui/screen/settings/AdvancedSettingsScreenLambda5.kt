/*
 * Handles a string result from a settings dialog and closes the dialog through showDialog.
 */
package app.pelbetix.manager.ui.screen.settings

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.ui.viewmodel.AdvancedSettingsViewModel

// classId 0 handles the API URL dialog result, any other value the export format selection.
class AdvancedSettingsScreenLambda5(
    private val viewModel: AdvancedSettingsViewModel,
    private val showDialog: MutableState<Boolean>,
    private val classId: Int,
) : (String?) -> Unit {
    override fun invoke(result: String?) {
        when (classId) {
            0 -> {
                val url = result
                // The dialog closes even on a null result, and in that case the API URL stays
                // unchanged.
                showDialog.value = false
                if (url != null) {
                    viewModel.setApiUrl(url)
                }
            }
            else -> {
                // A null format throws here, before the view model is called or the dialog closes.
                val exportFormat = result!!
                viewModel.setPatchedAppExportFormat(exportFormat)
                showDialog.value = false
            }
        }
    }
}
