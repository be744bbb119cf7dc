/*
 * Shows each APK entry as a keyed, animated card in a lazy list and builds that card's callbacks
 * from the entry's state. All cards share the same selection set and multi-select flag. Share and
 * export are offered only when the entry has a file. An uninstall request only stores the entry in
 * a confirmation holder; it does not call the uninstall action.
 */
package app.landadex.manager.ui.screen.settings.system

import android.content.Context

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import app.landadex.manager.ui.screen.shared.FileExporter
import app.landadex.manager.ui.screen.shared.SelectionState

import kotlinx.coroutines.CoroutineScope

/**
 * Cards are keyed by item.key, so keys must be unique within the list. Compose throws on duplicate
 * keys, and animateItem needs stable keys.
 */
val apkItemsContent = {
        lazyListScope: LazyListScope,
        items: List<ApkItemData>,
        selection: SelectionState,
        actions: ApkListActions,
        isMultiSelectMode: MutableState<Boolean>,
        coroutineScope: CoroutineScope,
        context: Context,
        exporter: FileExporter,
        itemToUninstallConfirm: MutableState<ApkItemData?> ->
    lazyListScope.items(
        items = items,
        key = { it.key },
        itemContent = { item ->
            val isSelected = selection.contains(getSelectionKey(item))
            // Enters multi-select mode and toggles this item
            val onSelect = {
                isMultiSelectMode.value = true
                selection.toggle(getSelectionKey(item))
            }

            val file = item.file
            val onShare = file?.let {
                { apkManagementDialogContentShare(coroutineScope, context, mapOf(file to item.exportFileName)) }
            }

            val onExport = file?.let {
                { exporter.export(file = it, exportFileName = item.exportFileName) }
            }

            val onInstall: (() -> Unit)? = if (!item.isInstalledOnDevice && item.file != null && actions.onInstall != null) {
                { actions.onInstall?.invoke(item) }
            } else {
                // Install is offered only when the entry is not on the device, has a file and an
                // install action exists. If any of these fails, the card gets null and shows no
                // install action.
                null
            }

            val onUninstall = if (item.isInstalledOnDevice && actions.onUninstall != null) {
                { itemToUninstallConfirm.value = item }
            } else {
                // Uninstall needs the entry installed and an uninstall action present. It does not
                // need a file.
                null
            }

            ApkItemCard(
                item = item,
                isSelected = isSelected,
                isMultiSelectMode = isMultiSelectMode.value,
                onSelect = onSelect,
                onShare = onShare,
                onExport = onExport,
                onInstall = onInstall,
                onUninstall = onUninstall,
                onDelete = {
                    actions.onDelete(item)
                },
                modifier = Modifier.animateItem()
            )
        }
    )
}
