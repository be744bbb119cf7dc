/*
 * Shows the save and cancel button row for the custom branding dialog. It holds the scope, the
 * preferences manager, the package name and the two editable MutableState values, and passes them
 * on to the save handler. Cancel calls onDismiss directly, while save gets a
 * RememberSaveableLambda0 built from the same inputs.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.pelbetix.manager.domain.manager.PatchOptionsPreferencesManager
import app.pelbetix.manager.util.LandadexDialogButtonRow
import kotlinx.coroutines.CoroutineScope

private class CustomBrandingDialogContent(
    private val scope: CoroutineScope,
    private val patchOptionsPrefs: PatchOptionsPreferencesManager,
    private val packageName: String,
    private val onDismiss: () -> Unit,
    private val appName: MutableState<String>,
    private val iconPath: MutableState<String?>
) {
    @Composable
    @Suppress("unused")
    operator fun invoke() {
        LandadexDialogButtonRow(
            primaryText = stringResource(R.string.save),
            onPrimaryClick = remember(scope, patchOptionsPrefs, packageName, onDismiss) {
                RememberSaveableLambda0(
                    scope = scope,
                    patchOptionsPrefs = patchOptionsPrefs,
                    onDismiss = onDismiss,
                    packageName = packageName,
                    appName = appName,
                    iconPath = iconPath,
                    1
                )
            },
            secondaryText = stringResource(android.R.string.cancel),
            onSecondaryClick = onDismiss
        )
    }
}
