/*
 * Persists custom branding by passing patchOptionsPrefs.edit a CoreTextFieldLambda built from the
 * app type, the preferences and the name and icon path states.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.runtime.MutableState

import app.pelbetix.manager.domain.manager.AppType
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager

suspend fun saveCustomBranding(patchOptionsPrefs: PatchOptionsPreferencesManager, onDismiss: () -> Unit, appType: AppType, appName: MutableState<String>, iconPath: MutableState<String>) {
    patchOptionsPrefs.edit(
        CoreTextFieldLambda(8, appType, patchOptionsPrefs, appName, iconPath)
    )
    // Runs only after edit has returned, so if edit throws, the dialog is not dismissed.
    onDismiss()
}
