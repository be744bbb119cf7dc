/*
 * Renders one row of the lazy selection list: it looks up the entry at the given index and hands
 * its package name and per-bundle selections to PackageSelectionItem. The reset callbacks wrap the
 * package name, and the bundle uid when one is passed, into a ResetTarget and pass it to
 * onSetResetTarget, so the row only names what to reset.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.ui.viewmodel.SettingsViewModel

internal class SelectionListItemContent(
    private val items: List<Map.Entry<String, Map<Int, Set<String>>>>,
    private val bundleNames: Map<Int, String>,
    private val settingsViewModel: SettingsViewModel,
    private val importExportViewModel: ImportExportViewModel,
    private val onSetResetTarget: (ResetTarget) -> Unit,
    private val onShowPatchDetails: (PatchInfo) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Destructures the map entry into key and value; an index outside items throws
        // IndexOutOfBoundsException.
        val (packageName, bundleSelections) = items[index]
        app.landadex.manager.ui.screen.settings.system.PackageSelectionItem(
            packageName = packageName,
            bundleSelections = bundleSelections,
            bundleNames = bundleNames,
            settingsViewModel = settingsViewModel,
            importExportViewModel = importExportViewModel,
            onResetPackage = {
                onSetResetTarget(ResetTarget.Package(packageName))
            },
            onResetPackageBundle = { bundleUid ->
                onSetResetTarget(ResetTarget.PackageBundle(packageName, bundleUid))
            },
            onShowPatchDetails = onShowPatchDetails
        )
    }
}
