/*
 * Confirms a repatch selection. If a warning applies and has not been acknowledged, it opens a
 * warning dialog; otherwise it passes the app's original package name and the selection map to
 * onConfirm.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.runtime.MutableState
import app.pelbetix.manager.data.room.apps.installed.InstalledApp

class InstalledAppInfoScreenKtInstalledAppInfoScreen19ExternalSyntheticLambda4(
    val primaryWarning: Boolean,
    val secondaryWarning: Boolean,
    val onConfirm: (String, Map<*, *>) -> Unit,
    val installedApp: InstalledApp,
    val selection: Map<*, *>,
    val warningAcknowledged: MutableState<Boolean>,
    val showWarningDialog: MutableState<Boolean>,
    val kind: Int
) : () -> Unit {

    override fun invoke() {
        // Asks for confirmation first while a warning applies and has not been acknowledged
        if (!warningAcknowledged.value && (primaryWarning || secondaryWarning)) {
            showWarningDialog.value = true
        } else {
            // Both warning flags false, or the warning already acknowledged, leads straight here.
            onConfirm(installedApp.originalPackageName, selection)
        }
    }
}
