/*
 * Builds the settings screen's local-file and backup sections, covering the file picker toggle,
 * the APK download helper summary, links to storage and settings-backup subpages, and signing key
 * management. Keystore import runs from a file picker to the import view model. A credentials
 * dialog appears while the view model's showCredentialsDialog flag is set, and its confirm button
 * calls the suspending tryKeystoreImport. Export hands a PKCS#12 document destination to the view
 * model. The signing key dialog previews the current key, showing its alias, its creation date, a
 * colour badge derived from the first eight fingerprint characters, and the fingerprint laid out
 * as colon-separated hex pairs.
 */
package app.landadex.manager.ui.screen.settings.system

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.domain.manager.SigningKeyInfo
import app.landadex.manager.ui.screen.home.OnboardingState
import app.landadex.manager.ui.screen.home.TourTarget
import app.landadex.manager.ui.screen.home.tourTarget
import app.landadex.manager.ui.screen.settings.SettingsSubpage
import app.landadex.manager.ui.screen.settings.SubpageItem
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.ImportExportFooter
import app.landadex.manager.ui.screen.shared.MonospaceValuePanel
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.screen.shared.SettingsItemCard
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.screen.shared.ThemedIcon
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.ui.screen.shared.dialogSecondaryTextColor
import app.landadex.manager.ui.screen.shared.rememberCopyToClipboard
import app.landadex.manager.ui.theme.ThemeTraitsDefaults
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import app.landadex.manager.util.KEYSTORE_MIME_TYPES
import app.landadex.manager.util.isAndroidTv
import app.landadex.manager.util.rememberAdaptiveFilePicker
import app.landadex.manager.util.rememberDocumentSaver
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Backup
import com.composables.icons.materialsymbols.rounded.Content_copy
import com.composables.icons.materialsymbols.rounded.Download
import com.composables.icons.materialsymbols.rounded.Folder
import com.composables.icons.materialsymbols.rounded.Folder_open
import com.composables.icons.materialsymbols.rounded.Key
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Takes its lambdas and launchers from this composable, so the keystore picker, saver and
 * credentials dialog are created once here and shared with SigningKeyItem below, which receives
 * them as plain callbacks.
 */
@Composable
fun FilesSection(
    model: SettingsViewModel,
    state: OnboardingState?,
    onNavigate: (SettingsSubpage) -> Unit,
    importExportViewModel: ImportExportViewModel = koinViewModel()
) {
    val messages: UserMessages = koinInject()
    val coroutineScope = rememberCoroutineScope()
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the coroutine launched on confirm.
    val credentialsFailedMessage = stringResource(R.string.settings_system_import_keystore_wrong_credentials)
    // Asks for any file type first, with KEYSTORE_MIME_TYPES as the picker's fallback filter; a
    // null uri, as when the user backs out, starts no import.
    val selectKeystore = rememberAdaptiveFilePicker(
        mimeTypes = arrayOf("*/*"),
        fallbackMimeTypes = KEYSTORE_MIME_TYPES
    ) { uri: Uri? -> uri?.let(importExportViewModel::startKeystoreImport) }
    // The saver creates a document typed as PKCS#12, and the destination the user picks goes
    // straight to exportKeystore.
    val createKeystore = rememberDocumentSaver(
        mimeType = "application/x-pkcs12",
        onSave = importExportViewModel::exportKeystore
    )

    // Visibility follows the view model flag, so opening and closing this dialog is driven by the
    // import view model rather than by local state.
    DialogHost(visible = importExportViewModel.showCredentialsDialog) {
        KeystoreCredentialsDialog(
            scope = this,
            onDismiss = importExportViewModel::cancelKeystoreImport,
            onConfirm = { alias, pass ->
                coroutineScope.launch {
                    // tryKeystoreImport is suspending, so it runs in the remembered composition
                    // scope; a false result only shows the wrong-credentials message, and the
                    // dialog's visibility is left to the view model.
                    val imported = importExportViewModel.tryKeystoreImport(alias, pass)
                    if (!imported) messages.show(credentialsFailedMessage)
                }
            }
        )
    }

    SettingsSection(
        title = stringResource(R.string.settings_section_local_files),
        icon = MaterialSymbols.Rounded.Folder
    ) {
        SettingsGroup {
            OriginalApkItems(
                model = model,
                state = state,
                onNavigate = onNavigate
            )

            SubpageItem(
                subpage = SettingsSubpage.STORAGE,
                onClick = onNavigate
            )
        }
    }

    SettingsSection(
        title = stringResource(R.string.settings_section_backup),
        icon = MaterialSymbols.Rounded.Backup
    ) {
        SettingsGroup {
            SigningKeyItem(
                state = state,
                model = importExportViewModel,
                onImport = selectKeystore,
                onExport = { createKeystore("Landadex.p12") }
            )

            SubpageItem(
                subpage = SettingsSubpage.SETTINGS_BACKUP,
                onClick = onNavigate,
                description = settingsBackupSummary(manager = model.prefs)
            )
        }
    }
}

@Composable
private fun OriginalApkItems(
    model: SettingsViewModel,
    state: OnboardingState?,
    onNavigate: (SettingsSubpage) -> Unit
) {
    val context = LocalContext.current
    // Remembered once, since whether the device is a TV does not change while the screen is shown.
    val isTv = remember { context.isAndroidTv() }
    val useCustomFilePicker by model.prefs.useCustomFilePicker.getAsState()
    val trustedHelpers by model.prefs.trustedApkDownloadHelpers.getAsState()
    val helpers = rememberApkDownloadHelpers(model)

    // The custom picker switch is hidden on TV; the toggle writes the negation of the currently
    // observed value back through the view model.
    if (!isTv) {
        SettingsSwitchItem(
            checked = useCustomFilePicker,
            onCheckedChange = { model.useCustomFilePicker = !useCustomFilePicker },
            icon = MaterialSymbols.Rounded.Folder_open,
            title = stringResource(R.string.settings_system_custom_file_picker),
            description = stringResource(R.string.settings_system_custom_file_picker_description),
            modifier = Modifier.tourTarget(TourTarget.FILE_PICKER, state)
        )
    }

    // The helper row appears only when at least one helper is found. For example, three helpers
    // with one package name in the trusted set pass 1 and 3 to the count string.
    if (helpers.isNotEmpty()) {
        val totalHelpers = helpers.size
        val trustedCount = helpers.count { helper ->
            helper.packageName in trustedHelpers
        }
        SettingsItem(
            leadingContent = { ThemedIcon(MaterialSymbols.Rounded.Download) },
            title = stringResource(R.string.settings_system_apk_download_helper),
            description = stringResource(
                R.string.settings_system_apk_download_helper_trusted_count,
                trustedCount,
                totalHelpers
            ),
            onClick = { onNavigate(SettingsSubpage.APK_DOWNLOAD_HELPERS) }
        )
    }
}

@Composable
private fun SigningKeyItem(
    model: ImportExportViewModel,
    state: OnboardingState?,
    onImport: () -> Unit,
    onExport: () -> Unit
) {
    // Local state only; the dialog is opened by tapping the settings item and closed through
    // onDismiss.
    var showDialog by remember { mutableStateOf(false) }
    val signingKey = model.signingKey

    // Keyed on Unit, so the key is refreshed once when this item enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        model.refreshSigningKey()
    }

    DialogHost(visible = showDialog) {
        ImportExportDialog(
            title = stringResource(R.string.settings_system_signing_key),
            description = stringResource(R.string.settings_system_signing_key_dialog_description),
            onImport = onImport,
            onExport = if (signingKey != null) onExport else null, // Disable export button when no key to export
            onDismiss = { showDialog = false }
        ) {
            // Shows the key preview when a key is loaded, otherwise a centred notice that no key
            // exists.
            signingKey?.let { info ->
                SigningKeyPreview(info)
            } ?: Text(
                text = stringResource(R.string.settings_system_signing_key_missing),
                style = MaterialTheme.typography.bodyMedium,
                color = dialogSecondaryTextColor(),
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )
        }
    }

    SettingsItem(
        leadingContent = { ThemedIcon(MaterialSymbols.Rounded.Key) },
        title = stringResource(R.string.settings_system_signing_key),
        description = stringResource(R.string.settings_system_signing_key_description),
        onClick = { showDialog = true },
        modifier = Modifier.tourTarget(TourTarget.SIGNING_KEY, state)
    )
}

/**
 * A reusable import/export dialog. Passing null for a handler, or false for showExport, leaves
 * that action out of the footer, and actionsEnabled is applied to the footer's buttons. Caller
 * content is stacked in a column with large spacing.
 */
@Composable
fun DialogHostScope.ImportExportDialog(
    title: String,
    description: String?,
    onImport: (() -> Unit)?,
    onExport: (() -> Unit)?,
    onDismiss: () -> Unit,
    showExport: Boolean = true,
    actionsEnabled: Boolean = true,
    content: @Composable ColumnScope.() -> Unit = {}
) = AppDialog(
    onDismissRequest = onDismiss,
    title = title,
    description = description,
    buttons = {
        ImportExportFooter(
            onImport = onImport,
            onExport = onExport.takeIf { showExport },
            onDismiss = onDismiss,
            enabled = actionsEnabled
        )
    },
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
        horizontalAlignment = Alignment.Start,
        content = content
    )
}

@Composable
private fun SigningKeyPreview(info: SigningKeyInfo) {
    // createdAt is optional epoch milliseconds, formatted in the default locale's medium date
    // style and recomputed only when the timestamp changes; a null timestamp hides the "created"
    // line.
    val createdText = remember(info.createdAt) {
        info.createdAt?.let { timestamp ->
            DateFormat.getDateInstance(DateFormat.MEDIUM).format(Date(timestamp))
        }
    }
    // Splits the uppercased fingerprint into two-character pairs, so "ab12cd" becomes ["AB", "12",
    // "CD"], and copying yields "AB:12:CD".
    val fingerprintPairs = remember(info.sha256) { info.sha256.uppercase(Locale.ROOT).chunked(2) }
    val copyToClipboard = rememberCopyToClipboard()

    SettingsItemCard(
        onClick = null,
        elevated = true
    ) {
        Column(
            modifier = Modifier.padding(Defaults.spaceLarge),
            verticalArrangement = Arrangement.spacedBy(Defaults.spaceLarge),
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The badge receives the raw fingerprint; toInt(16) in fingerprintColors accepts
                // lower or upper case hex.
                FingerprintBadge(info.sha256)

                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = info.alias,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                    createdText?.let { created ->
                        Text(
                            text = stringResource(R.string.settings_system_signing_key_created, created),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }

                TitleAction(
                    icon = MaterialSymbols.Rounded.Content_copy,
                    contentDescription = stringResource(R.string.copy),
                    style = TitleActionStyle.Neutral,
                    onClick = { copyToClipboard(fingerprintPairs.joinToString(":")) }
                )
            }

            // Groups eight pairs per line; a 64-character hex digest gives 32 pairs and thus four
            // lines of eight.
            val formattedFingerprint = fingerprintPairs.chunked(8).joinToString("\n") { row ->
                row.joinToString(":")
            }

            MonospaceValuePanel(
                value = formattedFingerprint,
                title = stringResource(R.string.settings_system_signing_key_fingerprint),
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Reads the first four and next four characters as 16-bit hex numbers and maps each onto a hue
 * from 0 to 360. For example, "8000" is 32768, giving 32768 / 65535 × 360 ≈ 180°. The fingerprint
 * must have at least eight hex characters, or substring or toInt throws.
 */
private fun fingerprintColors(fingerprint: String): List<Color> {
    val firstPart = fingerprint
        .take(4)
        .toInt(16)
    val secondPart = fingerprint.substring(4, 8).toInt(16)
    val firstHue = firstPart / 65535f * 360f
    val secondHue = secondPart / 65535f * 360f
    // Both colours share saturation and value, so two keys' badges differ only in hue.
    val colorOne = Color.hsv(firstHue, 0.65f, 0.75f)
    val colorTwo = Color.hsv(secondHue, 0.65f, 0.75f)
    return listOf(colorOne, colorTwo)
}

@Composable
private fun FingerprintBadge(fingerprint: String) {
    // Cached per fingerprint, so the hex parsing runs again only when a different key is shown.
    val colors = remember(fingerprint) { fingerprintColors(fingerprint) }
    Box(
        modifier = Modifier
            .size(48.dp)
            .clip(CircleShape)
            .background(ThemeTraitsDefaults.iconBackground(colors)),
        contentAlignment = Alignment.Center
    ) {
        // The key icon uses a tint built from white, drawn over the background made from the two
        // fingerprint hues.
        ThemedIcon(
            MaterialSymbols.Rounded.Key,
            tint = ThemeTraitsDefaults.iconTint(Color.White)
        )
    }
}
