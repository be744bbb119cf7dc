/*
 * Shows the saved APK files of one kind, patched or original, in a list dialog where the user can
 * sort, search, select, install or mount, uninstall, share, export and delete them.
 * ApkManagementPage picks the view model and the type-specific strings, icons and colours, and
 * SavedApksContent turns the view model's rows into ApkItemData, an ApkListMeta and an
 * ApkListActions. ApkManagementDialogContent holds the UI state (selection, sort menu, search,
 * pending confirmations) and derives the sorted and filtered list from it. It sends destructive
 * choices through ConfirmDialog hosts before calling the action lambdas. A ZIP export needs
 * pendingExports to be filled before the document saver is launched, because the saver's callback
 * reads and clears that map.
 */
package app.landadex.manager.ui.screen.settings.system

import android.view.HapticFeedbackConstants
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.screen.shared.ActionTone
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.AppDropdownMenu
import app.landadex.manager.ui.screen.shared.AppDropdownMenuItem
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.ConfirmItem
import app.landadex.manager.ui.screen.shared.ConfirmSubject
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.DialogLazyList
import app.landadex.manager.ui.screen.shared.DialogListSpacing
import app.landadex.manager.ui.screen.shared.DockedPanel
import app.landadex.manager.ui.screen.shared.EmptyState
import app.landadex.manager.ui.screen.shared.ListDialog
import app.landadex.manager.ui.screen.shared.ListDialogHeader
import app.landadex.manager.ui.screen.shared.ListDialogHeaderIcon
import app.landadex.manager.ui.screen.shared.Overlay
import app.landadex.manager.ui.screen.shared.RowActionsMenu
import app.landadex.manager.ui.screen.shared.SearchFieldBackHandler
import app.landadex.manager.ui.screen.shared.SectionCard
import app.landadex.manager.ui.screen.shared.SelectableCard
import app.landadex.manager.ui.screen.shared.SelectionAction
import app.landadex.manager.ui.screen.shared.SelectionActionBar
import app.landadex.manager.ui.screen.shared.SelectionMark
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.autoMirrored
import app.landadex.manager.ui.screen.shared.dialogSecondaryTextColor
import app.landadex.manager.ui.screen.shared.dialogTextColor
import app.landadex.manager.ui.screen.shared.rememberApkExporter
import app.landadex.manager.ui.screen.shared.rememberAppColor
import app.landadex.manager.ui.screen.shared.rememberInstallQueue
import app.landadex.manager.ui.screen.shared.rememberSearchFieldState
import app.landadex.manager.ui.screen.shared.rememberSelectionState
import app.landadex.manager.ui.screen.shared.sectionCardShape
import app.landadex.manager.ui.screen.shared.shapedCombinedClickable
import app.landadex.manager.ui.theme.ThemeTraitsDefaults
import app.landadex.manager.ui.viewmodel.InstallViewModel
import app.landadex.manager.ui.viewmodel.OriginalApksViewModel
import app.landadex.manager.ui.viewmodel.PatchedApksViewModel
import app.landadex.manager.ui.viewmodel.SavedApksViewModel
import app.landadex.manager.util.AppCardColorDefaults
import app.landadex.manager.util.FilenameUtils
import app.landadex.manager.util.formatBytes
import app.landadex.manager.util.rememberDocumentSaver
import app.landadex.manager.util.shareApks
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Android
import com.composables.icons.materialsymbols.rounded.Apps
import com.composables.icons.materialsymbols.rounded.Delete
import com.composables.icons.materialsymbols.rounded.Delete_forever
import com.composables.icons.materialsymbols.rounded.File_download
import com.composables.icons.materialsymbols.rounded.File_present
import com.composables.icons.materialsymbols.rounded.Install_mobile
import com.composables.icons.materialsymbols.rounded.Link
import com.composables.icons.materialsymbols.rounded.Search_off
import com.composables.icons.materialsymbols.rounded.Share
import com.composables.icons.materialsymbols.rounded.Sort
import com.composables.icons.materialsymbols.rounded.Upload
import java.io.File
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Renders the saved APK management of the given [type] inside a list dialog.
 */
@Composable
fun ApkManagementPage(
    scope: DialogHostScope,
    type: ApkManagementType,
    onDismiss: () -> Unit
) {
    // The install view model is obtained once, before the branch. The same instance feeds
    // whichever branch runs and the InstallerFlowDialogs call at the end, so installs started from
    // the list drive those dialogs.
    val installViewModel: InstallViewModel = koinViewModel<InstallViewModel>()

    // The two branches differ only in the view model, the resources, the install-summary plural
    // (reinstall for patched, install for original) and whether a delete notice is passed.
    when (type) {
        ApkManagementType.PATCHED -> {
            val vm: PatchedApksViewModel = koinViewModel<PatchedApksViewModel>()
            // No deleteNotice is passed here, so the single-item delete dialog for patched APKs
            // shows no message.
            scope.SavedApksContent(
                vm                    = vm,
                installVm             = installViewModel,
                title                 = stringResource(R.string.settings_system_patched_apks_title),
                icon                  = MaterialSymbols.Rounded.Apps,
                accentColor           = StorageColors.patchedApks,
                emptyText             = stringResource(R.string.settings_system_patched_apks_empty),
                deleteAllText         = stringResource(R.string.settings_system_patched_apks_delete_all_title),
                zipExportFileName     = stringResource(R.string.settings_system_patched_apks_export_zip_name),
                installSummaryRes     = R.plurals.batch_reinstall_summary,
                deleteConfirmTitle    = stringResource(R.string.settings_system_patched_apks_delete_title),
                confirmBodyIcon       = MaterialSymbols.Rounded.Android,
                confirmBodyName       = stringResource(R.string.home_app_info_delete_item_patched_apk),
                onDismiss             = onDismiss
            )
        }
        // Original APKs pass an extra deleteNotice, which ApkDeleteConfirmDialog shows as the
        // message of the single-item delete confirmation.
        ApkManagementType.ORIGINAL -> {
            val vm: OriginalApksViewModel = koinViewModel<OriginalApksViewModel>()
            scope.SavedApksContent(
                vm                    = vm,
                installVm             = installViewModel,
                title                 = stringResource(R.string.settings_system_original_apks_title),
                icon                  = MaterialSymbols.Rounded.File_download,
                accentColor           = StorageColors.originalApks,
                emptyText             = stringResource(R.string.settings_system_original_apks_empty),
                deleteAllText         = stringResource(R.string.settings_system_original_apks_delete_all_title),
                zipExportFileName     = stringResource(R.string.settings_system_original_apks_export_zip_name),
                installSummaryRes     = R.plurals.batch_install_summary,
                deleteConfirmTitle    = stringResource(R.string.settings_system_original_apks_delete_title),
                confirmBodyIcon       = MaterialSymbols.Rounded.File_present,
                confirmBodyName       = stringResource(R.string.home_app_info_delete_item_original_apk),
                onDismiss             = onDismiss,
                deleteNotice          = stringResource(R.string.settings_system_original_apks_delete_notice)
            )
        }
    }

    // This is composed after the list content for both types, so dialogs raised by installVm can
    // appear above the list.
    InstallerFlowDialogs(installViewModel)
}

/**
 * Shared dialog content for both patched and original APKs.
 */
@Composable
private fun DialogHostScope.SavedApksContent(
    vm: SavedApksViewModel<*>,
    installVm: InstallViewModel,
    title: String,
    icon: ImageVector,
    accentColor: Color,
    emptyText: String,
    deleteAllText: String,
    zipExportFileName: String,
    installSummaryRes: Int,
    deleteConfirmTitle: String,
    confirmBodyIcon: ImageVector,
    confirmBodyName: String,
    onDismiss: () -> Unit,
    deleteNotice: String? = null
) {
    // A null value means the rows have not loaded yet. That is the only source of the loading flag
    // used for the skeleton cards, the disabled search and the empty-state guard.
    val rows by vm.rows.collectAsStateWithLifecycle()
    val loading = rows == null
    // While loading, orEmpty() turns null into an empty list, so items is empty but meta.isEmpty
    // stays false because of the !loading check below. The list is recomputed only when the flow
    // emits a new rows value.
    val items: List<ApkItemData> = remember(rows) { rows.orEmpty().map { it.data } }
    // Total of the file sizes, shown in the header and the delete-all confirmation. For example,
    // files of 30 MB and 20 MB give 50 MB.
    val estimatedBytes = remember(items) { items.sumOf { it.fileSize } }
    // The single item waiting for delete confirmation; null means no delete dialog is shown.
    var deleteTarget by remember { mutableStateOf<ApkItemData?>(null) }

    // Returns a function that the install lambdas below call with the request list built by
    // vm.installRequests; the plural resource is handed to it with installVm.
    val installQueue = rememberInstallQueue(installVm, installSummaryRes)
    // Arguments are positional, so they must stay in the ApkListMeta constructor's order. The
    // empty flag is true only after loading has finished with zero rows.
    val meta = ApkListMeta(
        title,
        icon,
        accentColor,
        items.size,
        estimatedBytes,
        loading,
        vm.isExporting,
        items.isEmpty() && !loading,
        emptyText,
        deleteAllText,
        zipExportFileName
    )
    // Positional lambdas in ApkListActions' constructor order. Single install mounts MOUNT items
    // through installVm and queues other items as a one-element request list. Single delete only
    // sets deleteTarget, so the confirmation below runs before vm.deleteOne. Delete-all deletes
    // the items list captured at this composition.
    val itemActions = ApkListActions(
        { item ->
            if (item.installType == InstallType.MOUNT) {
                installVm.mount(item.packageName, item.version)
            } else {
                installQueue(vm.installRequests(listOf(item)))
            }
        },
        { selected -> installQueue(vm.installRequests(selected)) },
        { item -> vm.uninstall(listOf(item)) },
        vm::uninstall,
        { item -> deleteTarget = item },
        vm::delete,
        { vm.delete(items) },
        vm::exportZip
    )
    // The list is composed first and the single-delete host after it, so that confirmation draws
    // above the list.
    ApkManagementDialogContent(this, meta, itemActions, items, onDismiss)
    // Shown while deleteTarget is non-null. Confirming deletes that one item and clears the
    // target; dismissing only clears it.
    DialogHost(deleteTarget) { target ->
        ApkDeleteConfirmDialog(
            data = target,
            title = deleteConfirmTitle,
            bodyIcon = confirmBodyIcon,
            bodyName = confirmBodyName,
            onConfirm = {
                vm.deleteOne(target)
                deleteTarget = null
            },
            onDismiss = { deleteTarget = null },
            notice = deleteNotice
        )
    }
}

/**
 * Draws the list dialog from the given meta and actions and owns every piece of transient UI
 * state. Card and selection-bar actions mostly set flags or targets, and the DialogHost blocks at
 * the end turn those into confirmations before the actions run.
 */
@Composable
private fun ApkManagementDialogContent(
    scope: DialogHostScope,
    meta: ApkListMeta,
    actions: ApkListActions,
    allItems: List<ApkItemData>,
    onDismiss: () -> Unit
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // These flags open the delete-all, delete-selected and batch-uninstall confirmations. Bar and
    // header buttons set them instead of acting directly, and each dialog resets its own flag on
    // confirm or dismiss.
    var deleteAllRequested by remember { mutableStateOf(false) }
    var deleteRequested by remember { mutableStateOf(false) }
    var uninstallRequested by remember { mutableStateOf(false) }
    // The item whose per-card uninstall waits for confirmation.
    var uninstallTarget by remember { mutableStateOf<ApkItemData?>(null) }
    // This is kept apart from the selection contents. A long press or tap turns it on. Only
    // dismissing the panel or finishing a batch delete or uninstall turns it off, so clearing the
    // selection or installing keeps the bar and the cards' selection mode visible.
    var selectionBarVisible by remember { mutableStateOf(false) }
    val isExporting = meta.isExporting
    val selection = rememberSelectionState()
    val preferencesManager: PreferencesManager = koinInject()
    // Read as state, so changing it through the sort menu recomputes sortedItems.
    val savedSortMode by preferencesManager.apkManagementSortMode.getAsState()
    var sortMenuVisible by remember { mutableStateOf(false) }
    // Search and sort need a finished load and at least two items. With a single APK, the header
    // gets no search state and the sort button is disabled.
    val searchEnabled = !meta.isLoading && allItems.size >= 2
    val search = rememberSearchFieldState(searchEnabled)

    // sortedWith keeps equal elements in their incoming order. The result changes only when the
    // items or the saved mode change.
    val sortedItems = remember(allItems, savedSortMode) {
        allItems.sortedWith(savedSortMode.comparator)
    }
    // Matching is case-insensitive on either the display name or the package name. For example,
    // "cam" matches an app named "Camera". A blank or whitespace-only query returns the sorted
    // list unchanged.
    val filteredItems = remember(sortedItems, search.query) {
        if (search.query.isNotBlank()) {
            sortedItems.filter { item ->
                item.displayName.contains(search.query, ignoreCase = true) ||
                    item.packageName.contains(search.query, ignoreCase = true)
            }
        } else {
            sortedItems
        }
    }

    // Selection is resolved against allItems, not filteredItems. Selected items hidden by the
    // current search still count in the bar, its size label and the batch actions.
    val selectedItems = allItems.filter { selection.contains(it.selectionKey) }
    // Only selected items whose file still exists contribute. The map goes from file to export
    // name.
    val selectedExports = exportedFiles(selectedItems)
    val selectedInstalled = selectedItems.filter { it.isInstalledOnDevice }
    // Installed items are left out of the install set, so an item that is installed and also
    // stored appears only among the uninstall targets.
    val selectedInstallable = selectedItems.filter { !it.isInstalledOnDevice && it.isInstallableFromStorage }
    val canUninstallSelected = selectedInstalled.isNotEmpty() && actions.onUninstallSelected != null
    val canInstallSelected = selectedInstallable.isNotEmpty() && actions.onInstallSelected != null
    // Delete-all is offered only while nothing is selected and at least one item exists.
    val canDeleteAll = selectedItems.isEmpty() && allItems.isNotEmpty() && actions.onDeleteAllConfirm != null
    val selectedSizeBytes = selectedItems.sumOf { it.fileSize }
    // Holds the selected files between tapping Export and the document saver returning a URI.
    var pendingExports by remember { mutableStateOf<Map<File, String>>(emptyMap()) }

    // Drop selection keys of items that are no longer present.
    LaunchedEffect(allItems) {
        val available = allItems.map { it.selectionKey }.toSet()
        selection.retain { it in available }
    }

    // shareApks runs in a coroutine. Each file's display name is looked up in the same map its
    // keys came from.
    fun share(exports: Map<File, String>) {
        coroutineScope.launch {
            context.shareApks(exports.keys.toList(), exports::getValue)
        }
    }

    val apkExporter = rememberApkExporter()
    // The callback takes the pending map and empties it before exporting, so a later save cannot
    // reuse an old selection. It passes selection.clear as the completion step of onExportZip.
    val zipExporter = rememberDocumentSaver("application/zip") { uri ->
        val exports = pendingExports
        pendingExports = emptyMap()
        actions.onExportZip(uri, exports) { selection.clear() }
    }

    // Null while the bar is hidden; the bottom bar invokes it only when present.
    val selectionActionBar: (@Composable () -> Unit)? = if (selectionBarVisible) {
        {
            DockedPanel(
                true,
                {
                    // Dismissing the docked panel both empties the selection and leaves selection
                    // mode.
                    selection.clear()
                    selectionBarVisible = false
                }
            ) {
                // All installable selections share one label only if their install types agree.
                // For example, two never-installed items give "install", while a mix of
                // never-installed and reinstallable items falls back to R.string.install. Mount
                // never shows here, because MOUNT items are not installable from storage.
                val installLabel = stringResource(
                    selectedInstallable.map { it.installLabelRes }.distinct().singleOrNull() ?: R.string.install
                )
                val shareLabel = stringResource(R.string.share)
                val exportLabel = stringResource(R.string.export)
                val uninstallLabel = stringResource(R.string.uninstall)
                val deleteLabel = stringResource(R.string.delete)
                val sizeLabel = stringResource(R.string.settings_system_apks_size, formatBytes(context, selectedSizeBytes))
                // The bar order is install, share and export, uninstall, delete. Share and export
                // need at least one existing file, and delete is always added.
                val barActions = buildList {
                    if (canInstallSelected) {
                        add(
                            SelectionAction(
                                MaterialSymbols.Rounded.Install_mobile,
                                installLabel,
                                {
                                    // Batch install runs without a confirmation. It clears the
                                    // selection but leaves the bar visible.
                                    actions.onInstallSelected?.invoke(selectedInstallable)
                                    selection.clear()
                                },
                                tone = ActionTone.Primary
                            )
                        )
                    }
                    if (selectedExports.isNotEmpty()) {
                        add(SelectionAction(MaterialSymbols.Rounded.Share, shareLabel, { share(selectedExports) }))
                        add(
                            SelectionAction(
                                MaterialSymbols.Rounded.Upload,
                                exportLabel,
                                {
                                    // This must be set before launching the saver, because the
                                    // saver's callback reads pendingExports. The ZIP name gets a
                                    // timestamp through FilenameUtils.
                                    pendingExports = selectedExports
                                    zipExporter(FilenameUtils.timestamped(meta.zipExportFileName))
                                }
                            )
                        )
                    }
                    // Uninstall only opens the batch confirmation; the actual call happens in that
                    // dialog.
                    if (canUninstallSelected) {
                        add(
                            SelectionAction(
                                MaterialSymbols.Rounded.Delete_forever,
                                uninstallLabel,
                                { uninstallRequested = true },
                                tone = ActionTone.Destructive
                            )
                        )
                    }
                    // Delete is added unconditionally and only opens the delete-selected
                    // confirmation.
                    add(
                        SelectionAction(
                            MaterialSymbols.Rounded.Delete,
                            deleteLabel,
                            { deleteRequested = true },
                            tone = ActionTone.Destructive
                        )
                    )
                }
                // Counts are shown as selected against visible items. Select-all passes only the
                // keys of the filtered items, so items hidden by the search are not added by it.
                SelectionActionBar(
                    selectedItems.size,
                    filteredItems.size,
                    { selection.setAll(filteredItems.map { it.selectionKey }) },
                    barActions,
                    subtitle = sizeLabel,
                    onClearSelection = { selection.clear() },
                    onDismiss = {
                        selection.clear()
                        selectionBarVisible = false
                    }
                )
            }
        }
    } else null

    // Dismissal is ignored while an export runs. The close button below is disabled for the same
    // period.
    val dismiss: () -> Unit = { if (!isExporting) onDismiss() }

    app.landadex.manager.ui.screen.shared.ListDialog(
        scope,
        dismiss,
        {
            // The subtitle joins the plural count text and the formatted total size with " · ".
            ListDialogHeader(
                { modifier -> ListDialogHeaderIcon(meta.icon, meta.accentColor, modifier) },
                meta.title,
                listOf(
                    pluralStringResource(R.plurals.settings_system_apks_count, meta.count, meta.count.toString()),
                    formatBytes(context, meta.totalSize)
                ).joinToString(" · "),
                state = search.takeIf { searchEnabled },
                searchText = stringResource(R.string.home_search_apps),
                actions = {
                    Box {
                        // The sort button stays checked while its menu is open and is disabled
                        // under the same condition as search.
                        TitleAction(
                            MaterialSymbols.Rounded.Sort.autoMirrored,
                            stringResource(R.string.sort),
                            { sortMenuVisible = true },
                            style = TitleActionStyle.Toggle,
                            checked = sortMenuVisible,
                            enabled = searchEnabled
                        )
                        AppDropdownMenu(sortMenuVisible, { sortMenuVisible = false }) {
                            // Lists every ApkSortMode and marks the saved one. Choosing a mode
                            // closes the menu and stores the mode in a coroutine, and the list
                            // re-sorts when the preference state updates.
                            ApkSortMode.entries.forEach { mode ->
                                AppDropdownMenuItem(
                                    stringResource(mode.labelRes),
                                    {
                                        sortMenuVisible = false
                                        coroutineScope.launch { preferencesManager.apkManagementSortMode.update(mode) }
                                    },
                                    selected = savedSortMode == mode
                                )
                            }
                        }
                    }
                    TitleAction(
                        MaterialSymbols.Rounded.Delete_forever,
                        stringResource(R.string.delete_all),
                        { deleteAllRequested = true },
                        style = TitleActionStyle.Destructive,
                        enabled = canDeleteAll
                    )
                }
            )
        },
        bottomBar = {
            Column {
                // The selection bar sits above the close button only while selection mode is on.
                selectionActionBar?.invoke()
                AppDialogOutlinedButton(
                    stringResource(R.string.close),
                    { if (!isExporting) onDismiss() },
                    Modifier.fillMaxWidth(),
                    !isExporting
                )
            }
        },
        background = meta.accentColor,
        avoidIme = true
    ) {
        SearchFieldBackHandler(search)
        DialogLazyList(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(DialogListSpacing)
        ) {
            // The order of these cases matters. Loading shows three skeletons. Storage with no
            // APKs shows the configured empty message rather than "no results". "No results"
            // appears only when items exist but the query hides them all.
            when {
                meta.isLoading -> items(3) { SkeletonCard() }
                meta.isEmpty -> item { EmptyState(meta.emptyMessage) }
                filteredItems.isEmpty() -> item(key = "search_empty") { SearchEmptyState() }
                else -> items(filteredItems, key = { it.selectionKey }) { item ->
                    val key = item.selectionKey
                    // A one-item map that is empty when the file is missing. In that case the card
                    // gets neither share nor export.
                    val itemExports = exportedFiles(listOf(item))
                    // Install is offered only for files that exist and are not MOUNT, and
                    // uninstall only for installed items. Uninstall goes through uninstallTarget's
                    // confirmation. Delete goes to actions.onDelete, which in this file opens the
                    // parent's single-delete dialog.
                    ApkItemCard(
                        data = item,
                        selectionMode = selectionBarVisible,
                        isSelected = selection.contains(key),
                        onToggleSelect = {
                            selection.toggle(key)
                            selectionBarVisible = true
                        },
                        onShare = if (itemExports.isNotEmpty()) {
                            { share(itemExports) }
                        } else null,
                        onExport = itemExports.entries.firstOrNull()?.let { (file, name) ->
                            { apkExporter.export(file, name) }
                        },
                        onInstall = if (item.isInstallableFromStorage) {
                            { actions.onInstall(item) }
                        } else null,
                        onUninstall = if (item.isInstalledOnDevice && actions.onUninstall != null) {
                            { uninstallTarget = item }
                        } else null,
                        onDelete = { actions.onDelete(item) }
                    )
                }
            }
        }
    }

    // Covers the dialog with a spinner for as long as the view model reports an export in
    // progress.
    Overlay(isExporting) {
        CircularProgressIndicator()
    }

    // The host gets a title only while delete-all was requested and the action exists; otherwise
    // it gets null and shows nothing.
    DialogHost(
        meta.deleteAllTitle?.takeIf { deleteAllRequested && actions.onDeleteAllConfirm != null }
    ) { title ->
        ConfirmDialog(
            this,
            title,
            stringResource(R.string.delete_all),
            {
                // Runs the delete-all action first and then resets the flag; dismissing only
                // resets it.
                actions.onDeleteAllConfirm?.invoke()
                deleteAllRequested = false
            },
            { deleteAllRequested = false },
            stringResource(R.string.settings_system_apks_delete_all_confirm),
            items = listOf(apkCountItem(meta.count, meta.totalSize))
        )
    }

    // The confirmation lists the count and total size of the current selection.
    DialogHost(visible = deleteRequested) {
        ConfirmDialog(
            this,
            stringResource(R.string.settings_system_apks_delete_selected_title),
            stringResource(R.string.delete),
            {
                // Deletes the selection as resolved in this composition, including items hidden by
                // the search. It then leaves selection mode entirely.
                actions.onDeleteSelectedConfirm(selectedItems)
                selection.clear()
                selectionBarVisible = false
                deleteRequested = false
            },
            { deleteRequested = false },
            stringResource(R.string.settings_system_apks_delete_selected_confirm),
            items = listOf(apkCountItem(selectedItems.size, selectedSizeBytes))
        )
    }

    // Only the installed part of the selection is counted and uninstalled. For example, with five
    // items selected and two installed, the title uses a count of 2 and only those two are passed
    // on.
    DialogHost(visible = uninstallRequested) {
        ConfirmDialog(
            this,
            pluralStringResource(
                R.plurals.batch_uninstall_confirm_title,
                selectedInstalled.size,
                selectedInstalled.size.toString()
            ),
            stringResource(R.string.uninstall),
            {
                actions.onUninstallSelected?.invoke(selectedInstalled)
                selection.clear()
                selectionBarVisible = false
                uninstallRequested = false
            },
            { uninstallRequested = false },
            stringResource(R.string.batch_uninstall_confirm_body)
        )
    }

    // Per-card uninstall confirmation. It reuses the batch plural with a count of 1 and shows the
    // app's icon and name as the subject.
    DialogHost(uninstallTarget) { target ->
        val title = pluralStringResource(R.plurals.batch_uninstall_confirm_title, 1, "1")
        val body = stringResource(R.string.batch_uninstall_confirm_body)
        val confirmLabel = stringResource(R.string.uninstall)
        // May return null; the same call with a fallback colour appears in ApkAppIcon.
        val color = rememberAppColor(target.originalPackageName)
        ConfirmDialog(
            this,
            title,
            confirmLabel,
            {
                actions.onUninstall?.invoke(target)
                uninstallTarget = null
            },
            { uninstallTarget = null },
            body,
            extraContent = { ApkConfirmSubject(target) },
            color = color
        )
    }
}

/**
 * A composable because it reads resources and LocalContext. It builds the confirmation row of
 * count text and formatted size.
 */
@Composable
private fun apkCountItem(count: Int, sizeBytes: Long): ConfirmItem =
    ConfirmItem(
        MaterialSymbols.Rounded.Delete,
        pluralStringResource(R.plurals.settings_system_apks_count, count, count.toString()),
        formatBytes(LocalContext.current, sizeBytes)
    )

/**
 * Uses the file's absolute path when there is a file. Otherwise it uses package name and version,
 * so an item without a file, package a.b and version 1.2, gets the key "a.b:1.2".
 */
val ApkItemData.selectionKey: String
    get() = file?.absolutePath ?: "$packageName:$version"

/**
 * Items with no file or a missing file are skipped. For example, three items with one missing file
 * give a two-entry map.
 */
private fun exportedFiles(items: List<ApkItemData>): Map<File, String> =
    items.mapNotNull { item ->
        item.file?.takeIf { it.exists() }?.let { it to item.exportFileName }
    }.toMap()

/**
 * The stored file must exist, and MOUNT items are never installable from storage.
 */
private val ApkItemData.isInstallableFromStorage: Boolean
    get() = file?.exists() == true && installType != InstallType.MOUNT

/**
 * MOUNT items get "mount", items with no install type get "install", and any other type gets
 * "reinstall".
 */
private val ApkItemData.installLabelRes: Int
    get() = when (installType) {
        InstallType.MOUNT -> R.string.mount
        null -> R.string.install
        else -> R.string.reinstall
    }

/**
 * A long press gives haptic feedback and toggles selection, which also turns on selection mode in
 * the parent. A plain tap toggles only once selection mode is on.
 */
@Composable
private fun ApkItemCard(
    data: ApkItemData,
    selectionMode: Boolean,
    isSelected: Boolean,
    onToggleSelect: () -> Unit,
    onShare: (() -> Unit)?,
    onExport: (() -> Unit)?,
    onInstall: (() -> Unit)?,
    onUninstall: (() -> Unit)?,
    onDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    val view = LocalView.current
    val selectLabel = stringResource(R.string.accessibility_select_app)
    SelectableCard(modifier.fillMaxWidth(), selectionMode, isSelected) {
        SectionCard(accentColor = rememberAppColor(data.originalPackageName)) {
            Column {
                // The long-press accessibility label and the selected semantics are set only in
                // the matching mode, so screen readers hear "select" outside selection mode and a
                // selected state inside it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .shapedCombinedClickable(
                            shape = sectionCardShape,
                            onLongClickLabel = if (!selectionMode) selectLabel else null,
                            onLongClick = {
                                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                                onToggleSelect()
                            },
                            onClick = { if (selectionMode) onToggleSelect() }
                        )
                        .semantics { if (selectionMode) selected = isSelected }
                        .padding(Defaults.spaceLarge),
                    horizontalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ApkAppIcon(data, Modifier.size(48.dp))
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall)
                    ) {
                        Text(text = data.displayName, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium, color = dialogTextColor())
                        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            Text(text = data.packageName, style = MaterialTheme.typography.bodySmall, color = dialogSecondaryTextColor())
                            Text(
                                text = stringResource(R.string.settings_system_apk_item_info, data.version, formatBytes(LocalContext.current, data.fileSize)),
                                style = MaterialTheme.typography.bodySmall,
                                color = dialogSecondaryTextColor()
                            )
                            // The ABI line appears only for a non-empty list, joined with " • ".
                            if (data.abis.isNotEmpty()) {
                                Text(text = data.abis.joinToString(" • "), style = MaterialTheme.typography.bodySmall, color = dialogSecondaryTextColor())
                            }
                        }
                    }
                    // Receives the selected state in selection mode and null outside it. The row's
                    // action menu is passed as its content.
                    SelectionMark(if (selectionMode) isSelected else null) {
                        RowActionsMenu(apkActions(data, onShare, onExport, onInstall, onUninstall, onDelete))
                    }
                }
            }
        }
    }
}

/**
 * Builds the card's menu in a fixed order: share and export when available, then uninstall or
 * install, and delete last in every case.
 */
@Composable
private fun apkActions(
    data: ApkItemData,
    onShare: (() -> Unit)?,
    onExport: (() -> Unit)?,
    onInstall: (() -> Unit)?,
    onUninstall: (() -> Unit)?,
    onDelete: () -> Unit
): List<SelectionAction> {
    val shareLabel = stringResource(R.string.share)
    val exportLabel = stringResource(R.string.export)
    val uninstallLabel = stringResource(R.string.uninstall)
    val installLabel = stringResource(data.installLabelRes)
    val deleteLabel = stringResource(R.string.delete)
    return buildList {
        if (onShare != null) {
            add(SelectionAction(MaterialSymbols.Rounded.Share, shareLabel, onShare))
        }
        if (onExport != null) {
            add(SelectionAction(MaterialSymbols.Rounded.Upload, exportLabel, onExport))
        }
        // Uninstall takes the place of install when both are possible.
        if (onUninstall != null) {
            add(SelectionAction(MaterialSymbols.Rounded.Delete_forever, uninstallLabel, onUninstall, tone = ActionTone.Destructive))
        } else if (onInstall != null) {
            // MOUNT items get the link icon, while the label still comes from installLabelRes.
            val icon = if (data.installType == InstallType.MOUNT) {
                MaterialSymbols.Rounded.Link
            } else {
                MaterialSymbols.Rounded.Install_mobile
            }
            add(SelectionAction(icon, installLabel, onInstall))
        }
        add(SelectionAction(MaterialSymbols.Rounded.Delete, deleteLabel, onDelete, tone = ActionTone.Destructive))
    }
}

/**
 * Single-item delete confirmation. The optional notice becomes the message, one row shows the
 * given icon and name with the file size, and a fixed footnote warning closes it.
 */
@Composable
private fun DialogHostScope.ApkDeleteConfirmDialog(
    data: ApkItemData,
    title: String,
    bodyIcon: ImageVector,
    bodyName: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    notice: String? = null
) {
    ConfirmDialog(
        this,
        title,
        stringResource(R.string.delete),
        onConfirm,
        onDismiss,
        message = notice,
        extraContent = { ApkConfirmSubject(data) },
        color = rememberAppColor(data.originalPackageName),
        items = listOf(ConfirmItem(bodyIcon, bodyName, formatBytes(LocalContext.current, data.fileSize))),
        footnote = stringResource(R.string.home_app_info_remove_app_warning)
    )
}

@Composable
private fun ApkConfirmSubject(data: ApkItemData) {
    ConfirmSubject(data.displayName) { modifier ->
        ApkAppIcon(data, modifier)
    }
}

/**
 * The placeholder colour is the app's remembered colour, or the default download colour, passed
 * through the theme's accentColor.
 */
@Composable
private fun ApkAppIcon(data: ApkItemData, modifier: Modifier = Modifier) {
    val accent = ThemeTraitsDefaults.accentColor(
        rememberAppColor(data.originalPackageName) ?: AppCardColorDefaults.defaultDownloadColor
    )
    AppIcon(
        modifier,
        data.packageInfo,
        data.packageName,
        placeholderColors = listOf(accent)
    )
}

/** A card-sized placeholder shown while the saved APKs load. */
@Composable
private fun SkeletonCard() {
    // Fixed 72 dp height with large padding, so the three placeholders roughly match a loaded
    // card.
    SectionCard {
        Box(Modifier.fillMaxWidth().height(72.dp).padding(Defaults.spaceLarge))
    }
}

/** Shown when the search hides every saved APK. */
@Composable
private fun SearchEmptyState() {
    EmptyState(stringResource(R.string.search_no_results), icon = MaterialSymbols.Rounded.Search_off)
}
