/*
 * Renders the backup settings page, with a manual import/export section and an automatic backup
 * section, both driven by one ImportExportViewModel. For a manual transfer, the user ticks
 * sections in a checklist dialog whose selection lives in the view model, then a document saver or
 * file picker runs. An import that touches sources or patch selections is parked in
 * pendingManagerSettingsImportUri until a mode is chosen. Auto backup reads its preferences from
 * PreferencesManager as Compose state but writes every change through the view model. Auto backup
 * counts as on exactly when the stored folder string is non-empty, and settingsBackupSummary
 * applies the same rule.
 */
package app.landadex.manager.ui.screen.settings.system

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.state.ToggleableState
import app.landadex.manager.R
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.SettingsSection as ExportSection
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogOutlinedButton
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.FoldingVisibility
import app.landadex.manager.ui.screen.shared.ModeChoice
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.manager.ui.screen.shared.SelectionCheckIndicator
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsFooter
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SearchableSetting
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import app.landadex.manager.util.formatRelativeTime
import app.landadex.manager.util.rememberAdaptiveFilePicker
import app.landadex.manager.util.rememberDocumentFolderPicker
import app.landadex.manager.util.rememberDocumentSaver
import app.landadex.manager.worker.ScheduleInterval
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Backup
import com.composables.icons.materialsymbols.rounded.Download
import com.composables.icons.materialsymbols.rounded.Folder
import com.composables.icons.materialsymbols.rounded.History
import com.composables.icons.materialsymbols.rounded.Key
import com.composables.icons.materialsymbols.rounded.Schedule
import com.composables.icons.materialsymbols.rounded.Swap_vert
import com.composables.icons.materialsymbols.rounded.Upload
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.compose.viewmodel.koinViewModel

/**
 * settingsModel is used only for its prefs, while the sections and all backup actions go through
 * importModel; both default to Koin-provided instances, so callers may pass their own for previews
 * or tests.
 */
@Composable
fun SettingsBackupSettings(
    settingsModel: SettingsViewModel = koinViewModel(),
    importModel: ImportExportViewModel = koinViewModel(),
) {
    SettingsColumn {
        SettingsSection(
            title = stringResource(R.string.settings_section_import_export),
            icon = MaterialSymbols.Rounded.Swap_vert
        ) {
            SettingsGroup {
                TransferItems(importModel = importModel)
            }
        }

        SettingsSection(
            title = stringResource(R.string.settings_system_auto_backup),
            icon = MaterialSymbols.Rounded.History
        ) {
            AutoBackupItems(
                manager = settingsModel.prefs,
                model = importModel
            )
        }
    }
}

@Composable
fun settingsBackupSummary(manager: PreferencesManager): String {
    val folder by manager.autoBackupFolder.getAsState()
    val lastBackupAt by manager.lastAutoBackupAt.getAsState()
    val autoBackupFailed by manager.autoBackupFailed.getAsState()

    return when {
        // The folder check comes first, so a failure flag left over from an earlier run is not
        // shown while auto backup is off.
        folder.isEmpty() -> stringResource(R.string.settings_system_import_manager_settings_description)
        autoBackupFailed -> stringResource(R.string.settings_system_auto_backup_failed)
        else -> lastBackupSummary(lastBackupAt)
    }
}

@Composable
private fun TransferItems(importModel: ImportExportViewModel) {
    // The export and import dialogs each have their own flag, so only the dialog the user opened
    // is shown.
    var showExportDialog by remember { mutableStateOf(false) }
    var showImportDialog by remember { mutableStateOf(false) }
    // A non-null value means a picked file is waiting for an import mode; the same value also
    // controls whether the mode dialog is shown.
    var pendingManagerSettingsImportUri by remember { mutableStateOf<Uri?>(null) }

    // Reads the section selection when the file comes back, not when the dialog opened. With
    // {APPEARANCE, HOME} the import runs at once; with {APPEARANCE, SOURCES} the uri is parked for
    // the mode dialog.
    fun startSettingsImport(uri: Uri) {
        val sections = importModel.settingsSections
        // Sources and patch selections need an import mode choice first
        if (ExportSection.SOURCES in sections ||
            ExportSection.PATCH_SELECTIONS in sections
        ) {
            pendingManagerSettingsImportUri = uri
        } else {
            importModel.importManagerSettings(uri)
        }
    }

    // The picker offers JSON and plain text files, and its fallback list keeps only JSON. A null
    // uri means nothing was picked and is ignored.
    val importFileLauncher = rememberAdaptiveFilePicker(
        mimeTypes = arrayOf(MIME_JSON, MIME_TEXT),
        fallbackMimeTypes = arrayOf(MIME_JSON),
        onFilePicked = { uri ->
            if (uri != null) startSettingsImport(uri)
        },
    )

    // Nothing is written here: the view model receives the chosen destination uri, and the
    // launcher is started with EXPORT_FILENAME as the suggested name.
    val exportLauncher = rememberDocumentSaver(
        mimeType = MIME_JSON,
        onSave = { uri -> importModel.exportManagerSettings(uri) },
    )

    // Both transfer dialogs share SettingsTransferDialog. The export variant passes only
    // onExportClick and the import variant only onImportClick, so the other callback stays null.
    DialogHost(showExportDialog) {
        SettingsTransferDialog(
            title = stringResource(R.string.settings_system_export_manager_settings_title),
            model = importModel,
            onDismissRequest = { showExportDialog = false },
            onExportClick = { exportLauncher(EXPORT_FILENAME) }
        )
    }

    DialogHost(showImportDialog) {
        SettingsTransferDialog(
            title = stringResource(R.string.settings_system_import_manager_settings_mode_title),
            model = importModel,
            onDismissRequest = { showImportDialog = false },
            onImportClick = { importFileLauncher() }
        )
    }

    // DialogHost takes the nullable uri and hands the non-null value to its content. Both
    // dismissing and choosing a mode set it back to null. When a mode is chosen, the import starts
    // before the uri is cleared.
    DialogHost(pendingManagerSettingsImportUri) { uri ->
        ImportModeDialog(
            scope = this,
            titleRes = R.string.settings_system_import_manager_settings_mode_title,
            messageRes = R.string.settings_system_import_manager_settings_mode_description,
            onDismiss = { pendingManagerSettingsImportUri = null },
            onModeSelected = { importMode ->
                importModel.importManagerSettings(uri, importMode)
                pendingManagerSettingsImportUri = null
            }
        )
    }

    // Tapping this item only opens the section dialog; the file saver starts from that dialog's
    // export action.
    SettingsItem(
        title = stringResource(R.string.export),
        description = stringResource(R.string.settings_system_export_manager_settings_description),
        onClick = { showExportDialog = true },
        trailingContent = exportItemContent
    )

    SettingsItem(
        title = stringResource(R.string.import_),
        description = stringResource(R.string.settings_system_import_manager_settings_file_description),
        onClick = { showImportDialog = true },
        trailingContent = importItemContent
    )
}

/**
 * Actions are disabled while no section is selected, so import and export are never started with
 * an empty set. Remembering the method reference per model keeps the toggle callback stable across
 * recompositions.
 */
@Composable
private fun DialogHostScope.SettingsTransferDialog(
    title: String,
    model: ImportExportViewModel,
    onDismissRequest: () -> Unit,
    onImportClick: (() -> Unit)? = null,
    onExportClick: (() -> Unit)? = null,
) {
    ImportExportDialog(
        title = title,
        actionsEnabled = model.settingsSections.isNotEmpty(),
        description = stringResource(R.string.settings_system_backup_signing_key_note),
        onExport = onExportClick,
        onImport = onImportClick,
        onDismiss = onDismissRequest
    ) {
        SettingsBackupContents(
            selection = model.settingsSections,
            onSectionToggle = remember(model) { model::toggleSettingsSection }
        )
    }
}

/**
 * Lists one card per ExportSection entry, in enum declaration order. Role.Checkbox reports these
 * as independent toggles even though the cards are radio-style. ToggleableState(true) maps to On
 * and ToggleableState(false) to Off.
 */
@Composable
private fun SettingsBackupContents(
    selection: Set<ExportSection>,
    onSectionToggle: (ExportSection) -> Unit,
) {
    SettingsGroup {
        ExportSection.entries.forEach { section ->
            val isSelected = section in selection

            RadioSelectionCard(
                selected = isSelected,
                onClick = remember(onSectionToggle, section) { { onSectionToggle(section) } },
                title = stringResource(section.titleRes),
                subtitle = stringResource(section.descriptionRes),
                role = Role.Checkbox,
                indicator = {
                    SelectionCheckIndicator(state = ToggleableState(isSelected))
                }
            )
        }
    }
}

/**
 * Neither this mapping nor descriptionRes has an else branch, so a new ExportSection entry will
 * not compile until both are extended.
 */
private val ExportSection.titleRes: Int
    get() = when (this) {
        ExportSection.APPEARANCE -> R.string.appearance
        ExportSection.HOME -> R.string.settings_appearance_home_screen
        ExportSection.PATCHING -> R.string.settings_system_backup_patching
        ExportSection.UPDATES -> R.string.settings_section_updates
        ExportSection.SOURCES -> R.string.sources
        ExportSection.PATCH_SELECTIONS -> R.string.settings_system_patch_selections_title
    }

private val ExportSection.descriptionRes: Int
    get() = when (this) {
        ExportSection.APPEARANCE -> R.string.settings_system_backup_appearance_description
        ExportSection.HOME -> R.string.settings_system_backup_home_description
        ExportSection.PATCHING -> R.string.settings_system_backup_patching_description
        ExportSection.UPDATES -> R.string.settings_system_backup_updates_description
        ExportSection.SOURCES -> R.string.settings_system_backup_sources_description
        ExportSection.PATCH_SELECTIONS -> R.string.settings_system_backup_patch_selections_description
    }

/**
 * Preferences are read as state here, so any change written through the view model recomposes this
 * section.
 */
@Composable
private fun AutoBackupItems(
    manager: PreferencesManager,
    model: ImportExportViewModel,
) {
    val folder by manager.autoBackupFolder.getAsState()
    val interval by manager.autoBackupInterval.getAsState()
    val includeSigningKey by manager.autoBackupSigningKey.getAsState()
    val lastBackupAt by manager.lastAutoBackupAt.getAsState()
    val autoBackupFailed by manager.autoBackupFailed.getAsState()

    // There is no separate on/off preference; clearing the folder is what turns auto backup off.
    val enabled = folder.isNotEmpty()
    // The chosen folder goes straight to enableAutoBackup. That is why the main switch and the
    // folder row share this picker: choosing a folder both enables backup and replaces its
    // destination.
    val folderPicker = rememberDocumentFolderPicker(
        initialFolderName = stringResource(R.string.settings_system_auto_backup_folder_name),
        onFolderPicked = model::enableAutoBackup
    )
    var showIntervalDialog by remember { mutableStateOf(false) }
    var showSigningKeyWarning by remember { mutableStateOf(false) }

    // The dialog receives the current interval so the active option is shown as selected.
    DialogHost(showIntervalDialog) {
        BackupIntervalDialog(
            interval = interval,
            onIntervalSelected = remember(model) { { model.setAutoBackupInterval(it) } },
            onDismissRequest = { showIntervalDialog = false }
        )
    }

    // Only turning the signing key on passes through this confirmation; confirming closes the
    // dialog and then stores true.
    DialogHost(showSigningKeyWarning) {
        ConfirmDialog(
            scope = this,
            title = stringResource(R.string.settings_system_auto_backup_signing_key_warning_title),
            message = stringResource(R.string.settings_system_auto_backup_signing_key_warning_message),
            onConfirm = {
                showSigningKeyWarning = false
                model.setAutoBackupSigningKey(true)
            },
            onDismiss = { showSigningKeyWarning = false },
            confirmText = stringResource(R.string.enable),
        )
    }

    SettingsGroup {
        SettingsSwitchItem(
            icon = MaterialSymbols.Rounded.Backup,
            title = stringResource(R.string.settings_system_auto_backup_switch),
            description = lastBackupSummary(
                if (enabled) lastBackupAt else 0L
            ),
            checked = enabled,
            onCheckedChange = remember(enabled, model, folderPicker) { { if (enabled) model.disableAutoBackup() else folderPicker() } }
        )

        FoldingVisibility(
            visible = enabled,
        ) {
            Column {
                // The label resolves asynchronously, so the row shows an empty description until
                // the folder name is available.
                val folderLabel = rememberFolderLabel(folder)

                SettingsItem(
                    title = stringResource(R.string.settings_system_auto_backup_folder),
                    description = folderLabel,
                    onClick = folderPicker,
                    trailingContent = folderItemContent
                )

                SettingsItem(
                    title = stringResource(R.string.settings_system_auto_backup_interval),
                    description = stringResource(interval.labelResId),
                    onClick = { showIntervalDialog = true },
                    trailingContent = intervalItemContent
                )

                SettingsSwitchItem(
                    icon = MaterialSymbols.Rounded.Key,
                    title = stringResource(R.string.settings_system_auto_backup_signing_key),
                    description = stringResource(R.string.settings_system_auto_backup_signing_key_description),
                    checked = includeSigningKey,
                    onCheckedChange = remember(includeSigningKey, model) {
                        {
                            // Turning the key off is immediate, with no confirmation.
                            if (includeSigningKey) {
                                model.setAutoBackupSigningKey(false)
                            } else {
                                showSigningKeyWarning = true
                            }
                        }
                    }
                )

                SettingsItem(
                    title = stringResource(R.string.settings_system_auto_backup_now),
                    onClick = remember(model) { { model.autoBackupNow() } },
                    trailingContent = backupNowItemContent
                )
            }
        }
    }

    // The footer follows the same enabled rule as the rows above. Its text also serves as the
    // search terms passed to SearchableSetting. A failure swaps both the text and the tone to the
    // warning variant.
    FoldingVisibility(visible = enabled) {
        val footer = if (autoBackupFailed) {
            stringResource(R.string.settings_system_auto_backup_failed)
        } else {
            // The literal "5" fills the footer string's format argument.
            stringResource(R.string.settings_system_auto_backup_footer, "5")
        }
        SearchableSetting(listOf(footer)) {
            SettingsFooter(
                text = footer,
                tone = if (autoBackupFailed) SemanticTone.Warning else SemanticTone.Neutral,
            )
        }
    }
}

@Composable
private fun rememberFolderLabel(folder: String): String {
    val context = LocalContext.current

    return produceState(initialValue = "", folder) {
        if (folder.isEmpty()) return@produceState
        value = withContext(Dispatchers.IO) {
            resolveFolderLabel(folder, context)
        }
    }.value
}

@Composable
private fun lastBackupSummary(lastBackupAt: Long): String {
    return if (lastBackupAt > 0L) {
        stringResource(
            R.string.settings_system_auto_backup_last,
            formatRelativeTime(lastBackupAt).orEmpty()
        )
    } else {
        stringResource(R.string.settings_system_auto_backup_description)
    }
}

@Composable
private fun DialogHostScope.BackupIntervalDialog(
    interval: ScheduleInterval,
    onIntervalSelected: (ScheduleInterval) -> Unit,
    onDismissRequest: () -> Unit,
) {
    AppDialog(
        onDismissRequest = onDismissRequest,
        title = stringResource(R.string.settings_system_auto_backup_interval),
        description = stringResource(R.string.settings_system_auto_backup_interval_description),
        buttons = {
            AppDialogOutlinedButton(
                text = stringResource(android.R.string.cancel),
                onClick = onDismissRequest,
                modifier = Modifier.fillMaxWidth()
            )
        }
    ) {
        ModeChoice(
            options = ScheduleInterval.entries,
            selected = interval,
            onSelect = remember(onIntervalSelected, onDismissRequest) {
                { selected ->
                    onIntervalSelected(selected)
                    onDismissRequest()
                }
            },
            primaryLabel = ScheduleInterval::labelResId
        )
    }
}

/**
 * Icon slots are top-level values, so each recomposition passes the same lambda instance.
 * contentDescription is null because the item title already describes the row.
 */
private val exportItemContent: @Composable () -> Unit = {
    Icon(imageVector = MaterialSymbols.Rounded.Upload, contentDescription = null)
}

private val importItemContent: @Composable () -> Unit = {
    Icon(imageVector = MaterialSymbols.Rounded.Download, contentDescription = null)
}

private val folderItemContent: @Composable () -> Unit = {
    Icon(imageVector = MaterialSymbols.Rounded.Folder, contentDescription = null)
}

private val intervalItemContent: @Composable () -> Unit = {
    Icon(imageVector = MaterialSymbols.Rounded.Schedule, contentDescription = null)
}

private val backupNowItemContent: @Composable () -> Unit = {
    Icon(imageVector = MaterialSymbols.Rounded.Backup, contentDescription = null)
}

private const val MIME_JSON = "application/json"

/**
 * Plain text is accepted only when picking a file to import; export always writes JSON.
 */
private const val MIME_TEXT = "text/plain"

/**
 * Suggested name for the document saver; the user can change it in the system dialog.
 */
private const val EXPORT_FILENAME = "landadex_manager_settings.json"
