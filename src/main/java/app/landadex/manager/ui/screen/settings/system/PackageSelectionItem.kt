/*
 * Shows one app's saved patch names, grouped by source, as a settings group. The header row holds
 * the app and a reset button. Each source row holds its sorted patch names. The app's display name
 * and the patch details of each source are loaded in coroutines tied to the composition. Until
 * that loading finishes, the package name stands in as the title and no patch name reacts to a
 * tap. Every reset only goes through the caller's callbacks; the view models are read for patch
 * info and nothing else.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import app.landadex.manager.util.AppDataResolver
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Delete
import com.composables.icons.materialsymbols.rounded.Delete_forever
import org.koin.compose.koinInject

/**
 * One app's saved patch selection: the app, then per source the patches saved as selected, each
 * showing its details on a tap. The reset buttons only ask [onResetPackage] / [onResetPackageBundle]
 * for a confirmation; they reset nothing themselves.
 */
@Composable
fun PackageSelectionItem(
    packageName: String,
    bundleSelections: Map<Int, Set<String>>,
    bundleNames: Map<Int, String>,
    settingsViewModel: SettingsViewModel,
    importExportViewModel: ImportExportViewModel,
    onResetPackage: () -> Unit,
    onResetPackageBundle: (Int) -> Unit,
    onShowPatchDetails: (PatchInfo) -> Unit,
) {
    val resolver: AppDataResolver = koinInject()
    // The package name is the initial value, so the title is never blank while the name resolves.
    // The key restarts resolution when the row is reused for another package.
    val appName by produceState(packageName, packageName) {
        value = resolver.resolveAppData(packageName).displayName
    }
    // The patches each source offers this app; a saved name a source no longer has shows no details.
    val patchInfos by produceState(emptyMap<Int, List<PatchInfo>>(), packageName, bundleSelections.keys) {
        // The producer reruns when the package or the set of source uids changes, and it fetches
        // each source in turn. Until it finishes, the map is empty, so every patch name stays
        // untappable.
        value = bundleSelections.keys.associateWith { settingsViewModel.targetBundlePatchInfos(packageName, it) }
    }

    SettingsGroup {
        // With onClick null the row itself ignores taps; only the trailing reset button acts.
        SettingsItem(
            onClick = null,
            title = appName,
            description = packageName,
            leadingContent = { AppIcon(Modifier.size(40.dp), packageName = packageName) },
            trailingContent = {
                IconButton(onClick = onResetPackage) {
                    Icon(MaterialSymbols.Rounded.Delete_forever, stringResource(R.string.patch_selections_reset_app))
                }
            },
        )
        // Rows follow the map's own iteration order. A source missing from bundleNames is titled
        // by its uid, for example uid 3 shows "3".
        bundleSelections.forEach { (bundleUid, patches) ->
            SettingsItem(
                onClick = null,
                title = bundleNames[bundleUid] ?: bundleUid.toString(),
                description = pluralStringResource(R.plurals.patch_count, patches.size, patches.size.toString()),
                trailingContent = {
                    IconButton(onClick = { onResetPackageBundle(bundleUid) }) {
                        Icon(MaterialSymbols.Rounded.Delete, stringResource(R.string.patch_selections_reset_source))
                    }
                },
                content = {
                    Column(Modifier.padding(top = Defaults.SpaceMedium)) {
                        // Sorting by natural String order gives a stable, case-sensitive order
                        // whatever order the set is in, for example "Ads" before "ads".
                        patches.sorted().forEach { name ->
                            val info = patchInfos[bundleUid]?.find { it.name == name }
                            // The click is disabled rather than a no-op when the name is not
                            // found, so untappable names carry no click semantics.
                            Text(
                                text = name,
                                style = MaterialTheme.typography.bodyMedium,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(enabled = info != null) { info?.let(onShowPatchDetails) }
                                    .padding(vertical = Defaults.SpaceSmall),
                            )
                        }
                    }
                },
            )
        }
    }
}
