package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.BundleSourceType
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.bundles.PatchBundleSource.Extensions.sourceType
import app.landadex.manager.domain.bundles.recommended
import app.landadex.manager.patcher.patch.PatchBundleInfo
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.manager.ui.screen.shared.SelectionCheckRow
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.rememberBundleAccent
import app.landadex.manager.util.withVersionPrefix
import app.landadex.patcher.patch.AppTarget

/**
 * Lists each bundle as a radio card, with a checkbox that writes straight into dismissState.
 * Selection is by uid, so two bundles sharing a uid would both show as selected.
 */
@Composable
internal fun ColumnScope.simpleBundleSelectDialogContent(
    dismissState: MutableState<Boolean>,
    bundles: List<Pair<PatchBundleInfo.Scoped, Set<*>>>,
    selectedBundleUid: MutableState<Int?>,
    bundleAlterationSources: Map<Int, PatchBundleSource>,
    bundleEntries: Map<Int, List<AppTarget>>,
) {
    // selectableGroup makes accessibility services treat the radio cards as a single choice group.
    SettingsGroup(Modifier.selectableGroup()) {
        val preinstalledLabel = stringResource(R.string.sources_dialog_preinstalled)
        val remoteLabel = stringResource(R.string.sources_dialog_remote)
        val localLabel = stringResource(R.string.sources_dialog_local)
        val patchesLabel = stringResource(R.string.patches)
        val recommendedLabel = stringResource(R.string.home_recommended_version)

        // For example, version "19.16" becomes the recommended label followed by " v19.16".
        val isRecommended = { version: String ->
            recommendedLabel + " v${version}"
        }

        bundles.forEach { (scopedInfo, patches) ->
            val selected = selectedBundleUid.value == scopedInfo.uid
            // A bundle without an alteration source falls back to its scoped name and version, and
            // gets no accent or source label.
            val alterationSource = bundleAlterationSources[scopedInfo.uid]
            val accent = alterationSource?.let { rememberBundleAccent(it) }
            val displayName = alterationSource?.displayTitle ?: scopedInfo.name
            val type = alterationSource?.sourceType

            val patchCount = pluralStringResource(
                R.plurals.patch_count,
                patches.size,
                patches.size.toString(),
            )
            val patchVersion = alterationSource?.version ?: scopedInfo.version
            // Blank versions are dropped, so the chip never shows the patches label with nothing
            // after it.
            val patchesVersion = patchVersion
                ?.takeIf { it.isNotBlank() }
                ?.let { "$patchesLabel ${it.withVersionPrefix()}" }

            // A bundle with no entries is treated as having no targets rather than failing.
            val supportedTargets = bundleEntries[scopedInfo.uid].orEmpty()
            val recommendedVersion = supportedTargets.recommended()?.version
                ?.let(isRecommended)

            val sourceLabel = type?.let {
                when(it) {
                    BundleSourceType.PreInstalled -> preinstalledLabel
                    BundleSourceType.Remote -> remoteLabel
                    BundleSourceType.Local -> localLabel
                }
            }

            // Mirrors the chip's fields as one spoken string, with absent parts left out. For
            // example: name, source, patch count, patches version, recommended version.
            val contentDescription = buildString {
                append(displayName)
                sourceLabel?.let { append(", $it") }
                append(", $patchCount")
                patchesVersion?.let { append(", $it") }
                recommendedVersion?.let { append(", $it") }
            }

            RadioSelectionCard(
                isSelected = selected,
                onSelect = remember(selectedBundleUid, scopedInfo) {
                    { selectedBundleUid.value = scopedInfo.uid }
                },
                accentColor = accent,
                contentDescription = contentDescription,
                trailingContent = {
                    BundleMetadataChip(
                        source = alterationSource,
                        patchCount = patchCount,
                        patchesVersion = patchesVersion,
                        recommendedVersion = recommendedVersion,
                        title = displayName,
                        type = type,
                    )
                },
            )
        }
    }

    val rememberLastSelectorScope = stringResource(R.string.home_simple_bundle_select_remember)

    SelectionCheckRow(
        title = rememberLastSelectorScope,
        isSelected = dismissState.value,
        onToggle = remember(dismissState) { { dismissState.value = it } },
        modifier = Modifier.padding(top = Defaults.spaceSmall)
    )
}

/**
 * Cancel and outside dismissal both call onDismissRequest. Only the primary button calls
 * onContinue.
 */
@Composable
fun Android11Dialog(
    scope: DialogHostScope,
    onDismissRequest: () -> Unit,
    onContinue: () -> Unit,
) {
    app.landadex.manager.ui.screen.shared.AppDialog(
        title = stringResource(R.string.android_11_bug_dialog_title),
        body = stringResource(R.string.android_11_bug_dialog_description),
        onDismissRequest = onDismissRequest,
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.continue_),
                primaryAction = onContinue,
                secondaryText = stringResource(android.R.string.cancel),
                secondaryAction = onDismissRequest,
            )
        },
    )
}
