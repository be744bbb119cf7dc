package app.landadex.manager.ui.screen.home

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.InfoPanel
import app.landadex.manager.ui.screen.shared.InfoRow
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsDivider
import app.landadex.manager.ui.screen.shared.autoMirrored
import app.landadex.manager.ui.screen.sources.bareLink
import app.landadex.manager.util.MppManifest
import app.landadex.manager.util.withVersionPrefix
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Check
import com.composables.icons.materialsymbols.rounded.Description
import com.composables.icons.materialsymbols.rounded.Draft
import com.composables.icons.materialsymbols.rounded.Extension
import com.composables.icons.materialsymbols.rounded.Folder_code
import com.composables.icons.materialsymbols.rounded.Person
import com.composables.icons.materialsymbols.rounded.Update

@Composable
fun DialogHostScope.MppImportDialog(
    manifest: MppManifest?,
    fileName: String?,
    check: PatchBundleRepository.LocalFileCheck?,
    onConfirm: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    val updateLabel = stringResource(R.string.version)
    val authorLabel = stringResource(R.string.author)
    val sourceLabel = stringResource(R.string.patcher_field_source)
    val fileLabel = stringResource(R.string.file)
    // Each entry is one composable info row; when none apply the list is empty and the dialog gets
    // no info panel at all.
    val extra = buildList<@Composable () -> Unit> {
        manifest?.version?.let { version ->
            add { InfoRow(MaterialSymbols.Rounded.Update, updateLabel, withVersionPrefix(version)) }
        }
        manifest?.author?.let { author ->
            add { InfoRow(MaterialSymbols.Rounded.Person, authorLabel, author) }
        }
        manifest?.source?.let { source ->
            add {
                InfoRow(
                    MaterialSymbols.Rounded.Folder_code,
                    sourceLabel,
                    bareLink(source),
                )
            }
        }
        // The file name row is shown only when the manifest supplies a name, because otherwise the
        // file name is already used as the dialog title.
        if (fileName != null && manifest?.name != null) {
            add { InfoRow(MaterialSymbols.Rounded.Description, fileLabel, fileName) }
        }
    }

    val isUpdate = check is PatchBundleRepository.LocalFileCheck.Update
    val isDuplicate = check == PatchBundleRepository.LocalFileCheck.Duplicate
    // A null check counts as new for the URL field, but auto-update is offered only for an
    // explicit New or an Update result.
    val isNew = check == null || check is PatchBundleRepository.LocalFileCheck.New
    val primaryActionLabel = stringResource(if (isUpdate) R.string.update else R.string.add)
    val primaryActionIcon = if (isUpdate) MaterialSymbols.Rounded.Update else MaterialSymbols.Rounded.Extension
    val message = when {
        // The cast relies on isUpdate having matched the Update type just above.
        isUpdate -> stringResource(R.string.mpp_import_update_message, (check as PatchBundleRepository.LocalFileCheck.Update).title)
        isDuplicate -> stringResource(R.string.sources_management_already_exists)
        // NotBundle changes only the message; confirm stays enabled since only Duplicate disables
        // it.
        check == PatchBundleRepository.LocalFileCheck.NotBundle -> stringResource(R.string.mpp_import_unreadable)
        else -> stringResource(R.string.deep_link_add_source_message)
    }

    // Title falls back from manifest name to file name to a generic heading.
    AddSourceConfirmDialog(
        title = manifest?.name ?: fileName ?: stringResource(R.string.deep_link_add_source_title),
        subtitle = manifest?.description,
        message = message,
        headerIcon = {
            SourceIcon(
                MaterialSymbols.Rounded.Extension,
                when {
                    isUpdate -> MaterialSymbols.Rounded.Update
                    isDuplicate -> MaterialSymbols.Rounded.Check
                    else -> MaterialSymbols.Rounded.Draft.autoMirrored
                },
                if (isDuplicate) SemanticTone.Success.accent else MaterialTheme.colorScheme.inverseSurface,
            )
        },
        extraContent = if (extra.isEmpty()) null else {
            {
                InfoPanel {
                    // Dividers go between rows only, never before the first.
                    extra.forEachIndexed { index, row ->
                        if (index > 0) SettingsDivider()
                        row()
                    }
                }
            }
        },
        isUrlField = isNew,
        isRepoPath = false,
        enableConfirm = !isDuplicate,
        onConfirm = onConfirm,
        onDismiss = onDismiss,
        confirmLabel = primaryActionLabel,
        confirmIcon = primaryActionIcon,
        showAutoUpdate = check is PatchBundleRepository.LocalFileCheck.New || isUpdate,
    )
}

@Composable
private fun SimpleBundleSelectDialogButtons(
    selectedIndex: MutableState<Int?>,
    onContinue: (Int, Any?) -> Unit,
    unlockCheck: MutableState<Any?>,
    onDismiss: () -> Unit,
) {
    val indexValue = selectedIndex.value
    // Keyed on the state holders rather than their values, so the lambda stays stable and reads
    // the current selection and unlock value at click time.
    val onConfirmClick = remember(selectedIndex, onContinue, unlockCheck) {
        {
            val currentIndex = selectedIndex.value
            // A click with no selection does nothing; the button is also disabled in that case.
            if (currentIndex != null) {
                onContinue(
                    currentIndex,
                    unlockCheck.value,
                )
            }
        }
    }
    AppDialogButtonRow(
        confirmText = stringResource(R.string.continue_),
        onConfirm = onConfirmClick,
        dismissText = stringResource(android.R.string.cancel),
        onDismiss = onDismiss,
        confirmEnabled = indexValue != null,
    )
}
