/*
 * Lists the apps a patch source's bundle info covers, sorted by display name, and lets the user
 * choose which of them the source offers. Its data comes from repository flows (bundle info and
 * app metadata), view model flows (per-app muting and unseen new apps) and the installed apps. An
 * app counts as brought when the source's uid is absent from its muted set. Header actions route
 * through sourceAppsDialogBring to setOffered. A nested PatchListDialog is driven by the
 * patchesFor state, and the outside-tap dismissal and the Close button share one remembered
 * dismiss action.
 */
package app.landadex.manager.ui.screen.sources

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.ui.screen.home.PatchListDialog
import app.landadex.manager.ui.screen.home.PatchListSection
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.DialogLazyList
import app.landadex.manager.ui.screen.shared.ListDialog
import app.landadex.manager.ui.screen.shared.ListDialogHeader
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.viewmodel.SourceAppsViewModel
import app.landadex.manager.util.AppCardColorDefaults
import app.landadex.manager.util.KnownApps
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Done_all
import com.composables.icons.materialsymbols.rounded.Remove_done
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The apps [source] offers patches for, each brought to the Apps page from this source or left out
 * of it by a tap; swiping an app shows the source's patches for it. Closing it marks the source's
 * new apps as seen.
 */
@Composable
fun SourceAppsDialog(
    scope: DialogHostScope,
    onDismiss: () -> Unit,
    source: PatchBundleSource,
    viewModel: SourceAppsViewModel = koinViewModel(),
) {
    val repository = koinInject<PatchBundleRepository>()
    val installedApps = koinInject<InstalledAppRepository>()
    // A map keyed by source uid; the dialog looks up only this source's entry.
    val infos by repository.bundleInfoFlow.collectAsStateWithLifecycle()
    // Kept as a State rather than read through by, so the cards receive the State itself.
    val appMetadata = repository.allAppMetadata.collectAsStateWithLifecycle()
    // Maps a package to the set of source uids it is kept from; until the flow emits, the empty
    // default makes every app count as brought.
    val muted by viewModel.keptFrom.collectAsStateWithLifecycle(emptyMap())
    // Keyed by the source uid as a string, which is why the lookup below converts it.
    val unseen by viewModel.unseenNewApps.collectAsStateWithLifecycle(emptyMap())
    val installed by installedApps.getAll().collectAsStateWithLifecycle(emptyList())

    // Null when the source has no bundle info; the patch counts and app list are then empty and
    // the header reports zero apps.
    val info = infos[source.uid]
    val patchCounts = remember(info) { info?.patchCountsByApp().orEmpty() }
    // The label prefers metadata's display name and falls back to KnownApps; sorting on the
    // lowercased label puts "reddit" before "YouTube" regardless of case.
    val apps = remember(info, appMetadata.value) {
        info?.listedApps().orEmpty()
            .map { pkg -> pkg to (appMetadata.value[pkg]?.displayName ?: KnownApps.getAppName(pkg)) }
            .sortedBy { it.second.lowercase() }
    }
    // Recomputed on each composition from muted: with muted["a"] = {this uid} app "a" is left out,
    // while an app with no entry at all is brought.
    val brought = apps.mapNotNullTo(HashSet()) { (pkg, _) -> pkg.takeIf { source.uid !in muted[pkg].orEmpty() } }
    val newApps = unseen[source.uid.toString()].orEmpty()
    // Original package names of installed patched apps, passed to every card.
    val patchedApps = installed.mapTo(HashSet()) { it.originalPackageName }
    // Null means no patch list is open; the PatchListDialog's dismiss sets it back to null.
    val patchesFor = remember { mutableStateOf<String?>(null) }
    // Rebuilt when newApps changes, so closing uses the new apps known at that moment rather than
    // a stale set.
    val dismiss = remember(newApps, viewModel, source, onDismiss) {
        SourceAppsDismissAction(newApps, viewModel, source, onDismiss)
    }

    // packageName is the value held in patchesFor; the filter keeps patches compatible with it and
    // drops universal ones, which apply regardless of app.
    DialogHost(patchesFor.value) { packageName ->
        val patches = info?.patches.orEmpty().filter { it.compatibleWith(packageName) && !it.isUniversal }
        // The persistKey combines source uid and package, so each pair gets its own key.
        PatchListDialog(
            leadingIcon = { modifier ->
                AppIcon(
                    modifier = modifier,
                    packageName = packageName,
                    placeholderColors = appMetadata.value[packageName]?.gradientColors
                        ?: AppCardColorDefaults.defaultGradientColors,
                )
            },
            title = apps.firstOrNull { it.first == packageName }?.second ?: packageName,
            subtitle = source.displayTitle,
            sections = listOf(
                PatchListSection(
                    key = source.uid.toString(),
                    title = source.displayTitle,
                    patches = patches,
                    packageName = packageName,
                    icon = { BundleIcon(source, it) },
                ),
            ),
            showSourceInfo = false,
            persistKey = "source_app_patches_${source.uid}_$packageName",
            onDismiss = { patchesFor.value = null },
        )
    }

    // The plural form is chosen by apps.size while both counts are passed as text, so 3 brought of
    // 5 uses the form for 5.
    ListDialog(
        scope,
        onDismissRequest = dismiss,
        header = {
            ListDialogHeader(
                icon = { BundleIcon(source, it.size(40.dp)) },
                title = source.displayTitle,
                subtitle = pluralStringResource(
                    R.plurals.sources_apps_brought_count,
                    apps.size,
                    brought.size.toString(),
                    apps.size.toString(),
                ),
                actions = {
                    val all = apps.map { it.first }
                    if (brought.size < all.size) {
                        // Shown while at least one app is not brought; it brings every listed app
                        // in one setOffered call.
                        TitleAction(
                            icon = MaterialSymbols.Rounded.Done_all,
                            contentDescription = stringResource(R.string.select_all),
                            onClick = { sourceAppsDialogBring(viewModel, source, all, true) },
                            style = TitleActionStyle.Neutral,
                        )
                    } else if (all.isNotEmpty()) {
                        // Shown only when every app is brought and the list is not empty; with no
                        // apps neither action appears.
                        TitleAction(
                            icon = MaterialSymbols.Rounded.Remove_done,
                            contentDescription = stringResource(R.string.clear_selection),
                            onClick = { sourceAppsDialogBring(viewModel, source, all, false) },
                            style = TitleActionStyle.Neutral,
                        )
                    }
                },
            )
        },
        bottomBar = {
            AppDialogOutlinedButton(
                text = stringResource(R.string.close),
                onClick = dismiss,
                modifier = Modifier.fillMaxWidth(),
            )
        },
    ) {
        DialogLazyList(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Items are keyed by package name; SourceAppsCardContent returns a composable that the
            // trailing () invokes at once.
            items(apps, key = { it.first }) { (packageName, label) ->
                SourceAppsCardContent(
                    packageName = packageName,
                    patchesFor = patchesFor,
                    gradientColors = appMetadata.value[packageName]?.gradientColors
                        ?: AppCardColorDefaults.defaultGradientColors,
                    viewModel = viewModel,
                    src = source,
                    brought = packageName in brought,
                    patchCounts = patchCounts,
                    label = label,
                    patchedApps = patchedApps,
                    newApps = newApps,
                    appMetadata = appMetadata,
                )()
            }
        }
    }
}

/** Brings [packageNames] to the Apps page from [src] when [bring], leaves them out of it otherwise. */
fun sourceAppsDialogBring(
    viewModel: SourceAppsViewModel,
    src: PatchBundleSource,
    packageNames: Collection<String>,
    bring: Boolean,
) = viewModel.setOffered(src.uid, packageNames, bring)

/** Closes the source's apps; the new apps it listed count as seen from then on. */
fun dismissSourceAppsDialog(
    newApps: Set<String>,
    viewModel: SourceAppsViewModel,
    src: PatchBundleSource,
    onDismissRequest: () -> Unit,
) {
    // Marks the source's new apps as seen only when there were some; onDismissRequest runs
    // afterwards in every case.
    if (newApps.isNotEmpty()) viewModel.markNewAppsSeen(src.uid)
    onDismissRequest()
}
