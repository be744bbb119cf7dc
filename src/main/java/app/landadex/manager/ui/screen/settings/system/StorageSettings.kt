/*
 * Builds the storage settings screen from the view model's storage statistics. It shows a used and
 * free summary with a histogram, the saved-APK toggles and folders, one clear row per cache plus a
 * clear-all dialog, and a link to the system app details page. StorageSettings holds which APK
 * management page is open, so that choice survives configuration changes. It renders only the
 * saved-APK section while a settings search is active, and the full overview otherwise. Stats
 * equal to StorageStats.empty are treated as still loading and shown as "…". Every clear operation
 * reports the bytes it freed through one shared toast callback.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.landadex.manager.R
import app.landadex.manager.domain.repository.StorageStats
import app.landadex.manager.ui.screen.shared.CardAction
import app.landadex.manager.ui.screen.shared.CardActionRow
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.ConfirmItem
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.IconTextRow
import app.landadex.manager.ui.screen.shared.InfoStatBox
import app.landadex.manager.ui.screen.shared.LocalSettingsSearch
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsItemCard
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.screen.shared.ThemedIcon
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.viewmodel.StorageManagementViewModel
import app.landadex.manager.util.formatBytes
import app.landadex.manager.util.openAppDetailsSettings
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Apps
import com.composables.icons.materialsymbols.rounded.Build
import com.composables.icons.materialsymbols.rounded.Cached
import com.composables.icons.materialsymbols.rounded.Cloud_download
import com.composables.icons.materialsymbols.rounded.Delete_sweep
import com.composables.icons.materialsymbols.rounded.File_download
import com.composables.icons.materialsymbols.rounded.Folder_open
import com.composables.icons.materialsymbols.rounded.Hourglass_empty
import com.composables.icons.materialsymbols.rounded.Info
import com.composables.icons.materialsymbols.rounded.Inventory_2
import com.composables.icons.materialsymbols.rounded.Open_in_new
import com.composables.icons.materialsymbols.rounded.Share
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Root composable of the screen; the view model comes from Koin unless a caller passes one in.
 */
@Composable
fun StorageSettings(model: StorageManagementViewModel = koinViewModel()) {
    // Lifecycle-aware collection, so the screen recomposes on each new stats emission and stops
    // collecting while the lifecycle is below STARTED.
    val stats by model.stats.collectAsStateWithLifecycle()
    // A null value means no APK management page is open; a non-null value picks which page
    // DialogHost shows.
    val apkManagement = rememberSaveable { mutableStateOf<ApkManagementType?>(null) }

    // The page's onDismiss resets the state to null, which closes it.
    DialogHost(key = apkManagement.value) { type ->
        ApkManagementPage(
            scope = this,
            type = type,
            onDismiss = { apkManagement.value = null },
        )
    }

    // While a settings search is active, only the saved-APK section is rendered, so the resume
    // refresh loop and the cache controls in StorageOverview are skipped.
    if (LocalSettingsSearch.current != null) {
        SavedApksSection(
            model = model,
            stats = stats,
            openApkManagement = { apkManagement.value = it },
        )
    } else {
        // apksOpen lets the overview pause its own refresh loop while the management page is
        // showing.
        StorageOverview(
            model = model,
            stats = stats,
            apksOpen = apkManagement.value != null,
            openApkManagement = { apkManagement.value = it },
        )
    }
}

/**
 * Full storage page: it refreshes stats on resume, owns both confirmation dialogs and lays out the
 * summary, saved APKs, caches and app-info groups in that order.
 */
@Composable
fun StorageOverview(
    model: StorageManagementViewModel,
    stats: StorageStats,
    apksOpen: Boolean,
    openApkManagement: (ApkManagementType) -> Unit,
) {
    val context = LocalContext.current

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on apksOpen, so closing the management page relaunches this effect and restarts
    // refreshing.
    LaunchedEffect(lifecycleOwner, apksOpen) {
        // While the APK management page is open it handles its own refreshing.
        if (apksOpen) return@LaunchedEffect
        // Calls refreshStats each time the lifecycle reaches RESUMED, cancels it when the
        // lifecycle drops below that state, and suspends here until the owner is destroyed.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            model.refreshStats()
        }
    }

    // UserMessages is injected from Koin and used only to show the result toast after a clear.
    val userMessages = koinInject<UserMessages>()
    // Plain remember, unlike the APK page state, so an open clear-all dialog is not restored after
    // a configuration change.
    val clearAllOpen = remember { mutableStateOf(false) }
    val patchInProgress by model.patchInProgress.collectAsStateWithLifecycle()
    // Holds the row title and the deferred clear action while the extra patch-running confirmation
    // is showing; null means no dialog.
    val confirmation = remember { mutableStateOf<Pair<String, () -> Unit>?>(null) }

    // Clearing while a patch runs needs an extra confirmation first.
    fun clearGuarded(label: String, action: () -> Unit) {
        // Reads the latest collected patchInProgress at click time. Only the patcher workspace and
        // temporary rows route through this check.
        if (patchInProgress) {
            confirmation.value = label to action
        } else {
            action()
        }
    }

    // Strings are resolved here because stringResource is composable and cannot be called inside
    // the click lambdas and callbacks below.
    val runningPatchWarning = stringResource(R.string.settings_system_storage_patch_running_warning)
    val anywayConfirm = stringResource(R.string.settings_system_storage_clear_anyway)
    val patcherWorkspaceTitle = stringResource(R.string.settings_system_storage_patcher_workspace_title)
    val temporaryTitle = stringResource(R.string.settings_system_storage_temporary_title)
    val nothingCleared = stringResource(R.string.settings_system_storage_nothing_to_clear)
    val clearedToast = stringResource(R.string.settings_system_storage_cleared)
    // One remembered callback shared by every clear call. Example: freed = 0 shows the
    // nothing-to-clear message, while any positive count is formatted with formatBytes and
    // inserted into the cleared message.
    val onCleared = remember(nothingCleared, clearedToast, context, userMessages) {
        { freed: Long ->
            userMessages.show(if (freed > 0L) clearedToast.format(context.formatBytes(freed)) else nothingCleared)
        }
    }

    // Destructures the pending pair. Confirming first nulls the state, which closes the dialog,
    // and then runs the stored clear.
    DialogHost(confirmation.value) { (label, action) ->
        ConfirmDialog(
            scope = this,
            onDismiss = { confirmation.value = null },
            onConfirm = {
                confirmation.value = null
                action()
            },
            title = label,
            message = runningPatchWarning,
            confirmText = anywayConfirm,
        )
    }

    // Clear-all confirmation. It lists only caches with a positive size; for example, HTTP 0,
    // installer 2 MB, workspace 0 and temporary 5 KB yield two items. While a patch runs, the
    // confirm button switches to the clear-anyway text and the warning appears as a footnote, so
    // no separate guard dialog is needed.
    DialogHost(clearAllOpen.value) {
        val clearAllTitle = stringResource(R.string.settings_system_storage_clear_all)
        val clearAllDescription = stringResource(R.string.settings_system_storage_clear_all_confirm)
        val clearAllConfirmText = if (patchInProgress) anywayConfirm else stringResource(R.string.clear)
        val clearAllWarning = if (patchInProgress) runningPatchWarning else null
        val clearings = listOf(
            Triple(MaterialSymbols.Rounded.Cloud_download, R.string.settings_system_storage_http_cache_title, stats.httpCacheBytes),
            Triple(MaterialSymbols.Rounded.Share, R.string.settings_system_storage_installer_cache_title, stats.installerShareBytes),
            Triple(MaterialSymbols.Rounded.Build, R.string.settings_system_storage_patcher_workspace_title, stats.patcherWorkspaceBytes),
            Triple(MaterialSymbols.Rounded.Hourglass_empty, R.string.settings_system_storage_temporary_title, stats.temporaryBytes),
        ).filter { (_, _, bytes) -> bytes > 0L }
        // stringResource is allowed here because map is inline and runs within this composable
        // content lambda.
        val clearingItems = clearings.map { (icon, titleRes, bytes) ->
            ConfirmItem(icon, stringResource(titleRes), context.formatBytes(bytes))
        }
        ConfirmDialog(
            scope = this,
            onDismiss = { clearAllOpen.value = false },
            onConfirm = {
                clearAllOpen.value = false
                model.clearAllCaches(onCleared)
            },
            title = clearAllTitle,
            message = clearAllDescription,
            confirmText = clearAllConfirmText,
            footnote = clearAllWarning,
            items = clearingItems,
        )
    }

    // Equality with the empty default is the loading signal used by the summary and the histogram.
    val isEmpty = stats == StorageStats.empty

    SettingsColumn {
        SettingsGroup {
            SettingsItemCard(onClick = null) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Defaults.spaceLarge),
                    verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // "…" while loading, the formatted free space when it is positive, and
                    // otherwise null, which drops the free label entirely.
                    val freeValue: String? = when {
                        isEmpty -> "…"
                        stats.deviceFreeBytes > 0L -> context.formatBytes(stats.deviceFreeBytes)
                        else -> null
                    }
                    // Used space falls back to the same "…" placeholder until the first real stats
                    // arrive.
                    val usedLabel = if (!isEmpty) context.formatBytes(stats.appUsedBytes) else "…"
                    val freeLabel = freeValue?.let { stringResource(R.string.settings_system_storage_free, it) }

                    InfoStatBox(
                        value = usedLabel,
                        label = freeLabel,
                        containerColor = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f),
                    )
                    // The histogram receives all nine segments, including any with zero bytes, and
                    // a loading flag from the same empty check.
                    StorageHistogram(
                        segments = stats.toSegments(),
                        loading = isEmpty,
                    )
                }
            }
        }

        // The same section that search mode shows on its own, placed here between the summary and
        // the caches.
        SavedApksSection(model, stats, openApkManagement)

        SettingsSection(
            title = stringResource(R.string.settings_system_storage_caches),
            icon = MaterialSymbols.Rounded.Cached,
        ) {
            SettingsGroup {
                val httpCacheBytes = stats.httpCacheBytes
                // The HTTP cache and installer share rows clear directly; only the two rows
                // further down go through clearGuarded.
                CacheActionRow(
                    icon = MaterialSymbols.Rounded.Cloud_download,
                    tint = StorageColors.httpCache,
                    title = stringResource(R.string.settings_system_storage_http_cache_title),
                    description = stringResource(R.string.settings_system_storage_http_cache_description),
                    size = httpCacheBytes,
                    onClear = { model.clearHttpCache(onCleared) },
                )

                val installerShareBytes = stats.installerShareBytes
                CacheActionRow(
                    icon = MaterialSymbols.Rounded.Share,
                    tint = StorageColors.installerShare,
                    title = stringResource(R.string.settings_system_storage_installer_cache_title),
                    description = stringResource(R.string.settings_system_storage_installer_cache_description),
                    size = installerShareBytes,
                    onClear = { model.clearInstallerShareCache(onCleared) },
                )

                val patcherWorkspaceBytes = stats.patcherWorkspaceBytes
                // Clearing the patcher workspace while a patch runs first opens the guard dialog
                // titled with this row's title.
                CacheActionRow(
                    icon = MaterialSymbols.Rounded.Build,
                    tint = StorageColors.patcherWorkspace,
                    title = patcherWorkspaceTitle,
                    description = stringResource(R.string.settings_system_storage_patcher_workspace_description),
                    size = patcherWorkspaceBytes,
                    onClear = { clearGuarded(patcherWorkspaceTitle) { model.clearPatcherWorkspace(onCleared) } },
                )

                val temporaryBytes = stats.temporaryBytes
                CacheActionRow(
                    icon = MaterialSymbols.Rounded.Hourglass_empty,
                    tint = StorageColors.temporary,
                    title = temporaryTitle,
                    description = stringResource(R.string.settings_system_storage_temporary_description),
                    size = temporaryBytes,
                    onClear = { clearGuarded(temporaryTitle) { model.clearTemporary(onCleared) } },
                )
            }

            SettingsGroup {
                // The clear-all row is sized by totalCacheBytes, so it is disabled when that total
                // is 0. Tapping it only opens the confirmation dialog.
                CacheActionRow(
                    icon = MaterialSymbols.Rounded.Delete_sweep,
                    tint = MaterialTheme.colorScheme.error,
                    title = stringResource(R.string.settings_system_storage_clear_all),
                    description = stringResource(R.string.settings_system_storage_clear_all_description),
                    size = stats.totalCacheBytes,
                    onClear = { clearAllOpen.value = true },
                )
            }
        }

        SettingsGroup {
            // Opens the system app details page through a bound method reference on the current
            // Context.
            SettingsItem(
                onClick = context::openAppDetailsSettings,
                title = stringResource(R.string.settings_system_storage_open_app_info_title),
                leadingContent = { Icon(MaterialSymbols.Rounded.Info, contentDescription = null) },
                description = stringResource(R.string.settings_system_storage_open_app_info_description),
                trailingContent = { Icon(MaterialSymbols.Rounded.Open_in_new, contentDescription = null) },
            )
        }
    }
}

/**
 * Saved-APK section with one toggle and folder group each for original and patched APKs; used both
 * in the overview and on its own during a search.
 */
@Composable
fun SavedApksSection(
    model: StorageManagementViewModel,
    stats: StorageStats,
    openApkManagement: (ApkManagementType) -> Unit,
) {
    val context = LocalContext.current
    // Preference values are read as Compose state, so toggling recomposes the switch with the
    // stored value.
    val saveOriginalApks by model.prefs.saveOriginalApks.getAsState()
    val savePatchedApks by model.prefs.savePatchedApks.getAsState()
    // Stats still at their empty default: show a placeholder instead of sizes.
    val isEmpty = stats == StorageStats.empty

    // Each group's folder item opens the management page for its type through the callback from
    // StorageSettings.
    SettingsSection(
        title = stringResource(R.string.settings_system_storage_saved_apks),
        icon = MaterialSymbols.Rounded.Inventory_2,
    ) {
        // onToggle writes the negation of the value read in this composition rather than the
        // switch's reported value.
        SavedApksGroup(
            icon = MaterialSymbols.Rounded.File_download,
            tint = StorageColors.originalApks,
            title = stringResource(R.string.settings_system_save_original_apks_title),
            description = stringResource(R.string.settings_system_save_original_apks_description),
            checked = saveOriginalApks,
            onToggle = { model.setSaveOriginalApks(!saveOriginalApks) },
            openTitle = stringResource(R.string.settings_system_original_apks_title),
            openSize = if (isEmpty) null else context.formatBytes(stats.originalApksBytes),
            onOpen = { openApkManagement(ApkManagementType.ORIGINAL) },
        )

        SavedApksGroup(
            icon = MaterialSymbols.Rounded.Apps,
            tint = StorageColors.patchedApks,
            title = stringResource(R.string.settings_system_save_patched_apks_title),
            description = stringResource(R.string.settings_system_save_patched_apks_description),
            checked = savePatchedApks,
            onToggle = { model.setSavePatchedApks(!savePatchedApks) },
            openTitle = stringResource(R.string.settings_system_patched_apks_title),
            openSize = if (isEmpty) null else context.formatBytes(stats.patchedApksBytes),
            onOpen = { openApkManagement(ApkManagementType.PATCHED) },
        )
    }
}

/**
 * A switch item paired with a folder item inside a single settings group.
 */
@Composable
fun SavedApksGroup(
    icon: ImageVector,
    tint: Color,
    title: String,
    description: String,
    checked: Boolean,
    onToggle: () -> Unit,
    openTitle: String,
    openSize: String?,
    onOpen: () -> Unit,
) {
    SettingsGroup {
        // The new checked value is ignored and onToggle decides what to write.
        SettingsSwitchItem(
            checked = checked,
            onCheckedChange = { onToggle() },
            title = title,
            description = description,
            leadingContent = { ThemedIcon(icon, tint = tint) },
        )
        // Falls back to "…" when no size string was given.
        SettingsItem(
            onClick = onOpen,
            title = openTitle,
            icon = MaterialSymbols.Rounded.Folder_open,
            description = openSize ?: "…",
        )
    }
}

/**
 * Card showing one cache's icon, title and description with a single clear button labelled with
 * its size.
 */
@Composable
fun CacheActionRow(
    icon: ImageVector,
    tint: Color,
    title: String,
    description: String,
    size: Long,
    onClear: () -> Unit,
) {
    // A null onClick keeps the card itself inert; only the button acts.
    SettingsItemCard(onClick = null) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Defaults.spaceLarge),
            verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
            horizontalAlignment = Alignment.Start,
        ) {
            IconTextRow(
                icon = {
                    ThemedIcon(icon, tint = tint)
                },
                title = title,
                subtitle = description,
            )
            // The label combines the clear text with the formatted size. The button is enabled
            // only when size > 0, so an empty cache cannot be cleared.
            CardActionRow(
                actions = listOf(
                    CardAction(
                        icon = MaterialSymbols.Rounded.Delete_sweep,
                        label = "${stringResource(R.string.clear)} (${LocalContext.current.formatBytes(size)})",
                        onClick = onClear,
                        enabled = size > 0L,
                        tintContainer = true,
                    ),
                ),
            )
        }
    }
}

/**
 * Composable because it resolves string resources. It maps the stats into nine segments in a fixed
 * order, each with a short id, a localized label, a byte count and a color. Segments with zero
 * bytes are kept in the list.
 */
@Composable
fun StorageStats.toSegments(): List<StorageSegment> {
    val original = stringResource(R.string.settings_system_original_apks_title)
    val patched = stringResource(R.string.settings_system_patched_apks_title)
    val patchBundles = stringResource(R.string.settings_system_storage_patch_bundles_title)
    val keystore = stringResource(R.string.settings_system_storage_keystore_title)
    val appData = stringResource(R.string.settings_system_storage_app_data_title)
    val httpCache = stringResource(R.string.settings_system_storage_http_cache_title)
    val installerCache = stringResource(R.string.settings_system_storage_installer_cache_title)
    val patcherWorkspace = stringResource(R.string.settings_system_storage_patcher_workspace_title)
    val temporary = stringResource(R.string.settings_system_storage_temporary_title)
    return listOf(
        StorageSegment("original", original, originalApksBytes, StorageColors.originalApks),
        StorageSegment("patched", patched, patchedApksBytes, StorageColors.patchedApks),
        StorageSegment("bundles", patchBundles, patchBundlesBytes, StorageColors.patchBundles),
        StorageSegment("keystore", keystore, keystoreBytes, StorageColors.keystore),
        StorageSegment("appdata", appData, appDataBytes, StorageColors.appData),
        StorageSegment("http", httpCache, httpCacheBytes, StorageColors.httpCache),
        StorageSegment("share", installerCache, installerShareBytes, StorageColors.installerShare),
        StorageSegment("patcher", patcherWorkspace, patcherWorkspaceBytes, StorageColors.patcherWorkspace),
        StorageSegment("temp", temporary, temporaryBytes, StorageColors.temporary),
    )
}
