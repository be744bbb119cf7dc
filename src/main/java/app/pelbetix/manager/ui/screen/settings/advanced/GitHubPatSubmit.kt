package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.MutableState

/**
 * Calls [onSubmit] with the entered PAT and the current state of the
 * "include in export" toggle.
 */
internal fun gitHubPatSubmit(
    onSubmit: (pat: String, includePatInExport: Boolean) -> Unit,
    pat: MutableState<String>,
    includePatInExport: MutableState<Boolean>,
) {
    // Both values are read when submit fires, so the latest typed PAT and toggle position are
    // sent.
    onSubmit(pat.value, includePatInExport.value)
}
