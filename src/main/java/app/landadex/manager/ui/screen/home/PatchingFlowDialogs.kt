/*
 * Builds each dialog in the patching flow as an AppDialog tinted from the app's package name
 * through rememberAppColor, unless a colour is given. Buttons are DialogAction lists built with
 * listOfNotNull, so an action whose callback or data is missing is simply absent. Bodies share
 * DialogColumn, DialogText and Footnote. The dialogs only report the user's choice through their
 * callbacks. Moving between them, opening files and links, and checking the APK are left to the
 * caller. The one exception is the download link, which DownloadInstructionsDialog opens through
 * the platform URI handler passed to onFilePickerRequested.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.landadex.manager.R
import app.landadex.manager.domain.apk.InstalledApkInfo
import app.landadex.manager.domain.apk.SavedApkInfo
import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.domain.manager.ApkDownloadSource
import app.landadex.manager.patcher.patch.ApkFileType
import app.landadex.manager.ui.model.DownloadedApkLookup
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogActions
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.DialogButtonLayout
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.Footnote
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.dialogSecondaryTextColor
import app.landadex.manager.ui.screen.shared.rememberAppColor
import app.landadex.manager.ui.viewmodel.InvalidSignatureDialogState
import app.landadex.manager.util.withVersionPrefix
import app.landadex.patcher.patch.AppTarget

/*
 * The dialogs of patching one app: where its APK comes from, and the checks the APK must pass.
 */

/** A labelled link a download step opens. */
data class SiteButton(val label: String, val url: String)

/** Text in the dialogs' secondary colour. */
@Composable
private fun DialogText(text: String) =
    Text(text, color = dialogSecondaryTextColor(), style = MaterialTheme.typography.bodyMedium)

/**
 * Full-width column with medium spacing, the shared body layout of these dialogs.
 */
@Composable
private fun DialogColumn(content: @Composable () -> Unit) =
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium)) { content() }

/** Where the APK of [appName] comes from: a saved or installed copy, a download or a file. */
@Composable
fun DialogHostScope.ApkAvailabilityDialog(
    appName: String,
    packageName: String?,
    recommendedVersion: AppTarget?,
    compatibleVersions: List<BundledAppTarget>,
    selectedVersion: BundledAppTarget?,
    onVersionSelected: (BundledAppTarget) -> Unit,
    usingMountInstall: Boolean,
    isStockRecommended: Boolean,
    showExpertMode: Boolean,
    savedApk: SavedApkInfo?,
    installedApk: InstalledApkInfo?,
    installedVersion: String?,
    hiddenSources: Int,
    onBack: () -> Unit,
    onSelectFile: () -> Unit,
    onDownloadAction: () -> Unit,
    onSelectSavedApk: () -> Unit,
    onSelectInstalledApk: () -> Unit,
) {
    // The version chosen in expert mode wins over the recommended one. When neither gives a
    // version, the description says any version will do.
    val version = (selectedVersion?.target ?: recommendedVersion)?.version
    AppDialog(
        onDismissRequest = onBack,
        title = stringResource(R.string.home_apk_availability_title, appName),
        description = version?.let { stringResource(R.string.home_apk_availability_version, it.withVersionPrefix()) }
            ?: stringResource(R.string.home_apk_availability_any_version),
        color = rememberAppColor(packageName),
        buttons = {
            AppDialogActions(
                listOfNotNull(
                    savedApk?.let {
                        // The saved and installed actions appear only when that copy exists;
                        // download and file selection are always offered, in the order saved,
                        // installed, download, file.
                        DialogAction(stringResource(R.string.home_apk_availability_saved, it.version.withVersionPrefix()), onSelectSavedApk)
                    },
                    installedApk?.let {
                        DialogAction(stringResource(R.string.home_apk_availability_installed, it.version.withVersionPrefix()), onSelectInstalledApk)
                    },
                    DialogAction(stringResource(R.string.download), onDownloadAction),
                    DialogAction(stringResource(R.string.home_apk_availability_select_file), onSelectFile),
                ),
                layout = DialogButtonLayout.Vertical,
            )
        },
    ) {
        // Every part of the body is conditional, so the column can be empty and the dialog then
        // shows only its description and actions.
        DialogColumn {
            // In expert mode any offered version can be chosen.
            if (showExpertMode && compatibleVersions.size > 1) {
                // Offered only in expert mode with more than one version. A card is selected by
                // equality with selectedVersion, and a target without a version is labelled any
                // version.
                compatibleVersions.forEach { target ->
                    RadioSelectionCard(
                        selected = target == selectedVersion,
                        onClick = { onVersionSelected(target) },
                        title = target.target.version?.withVersionPrefix() ?: stringResource(R.string.home_apk_availability_any_version),
                        subtitle = target.bundleName,
                    )
                }
            }
            // The installed app is offered in expert mode only: elsewhere there is nothing to explain.
            installedVersion?.takeIf { showExpertMode && installedApk == null }?.let {
                // Shown in expert mode when an installed version is known but no installed APK is
                // offered, explaining why the installed copy is missing from the actions.
                DialogText(stringResource(R.string.home_apk_availability_installed_not_usable, it.withVersionPrefix()))
            }
            // The mount-install warning needs both mount install and a stock-recommended app.
            if (usingMountInstall && isStockRecommended) {
                Footnote(stringResource(R.string.home_apk_availability_mount_stock), tone = SemanticTone.Warning)
            }
            if (hiddenSources > 0) {
                // Uses the file's own pluralStringResource, which also passes the count as the
                // format argument.
                Footnote(pluralStringResource(R.plurals.home_apk_availability_hidden_sources, hiddenSources))
            }
        }
    }
}

/**
 * Wraps Compose's pluralStringResource so the count serves both for choosing the plural form and
 * as the text's argument. Example: 2 picks the other form with 2 filled in.
 */
@Composable
private fun pluralStringResource(id: Int, count: Int) =
    androidx.compose.ui.res.pluralStringResource(id, count, count.toString())

/**
 * How to download the APK of [appName]: open [downloadUrl], download [version] (as the sources'
 * [apkFileType] asks), then pick the file. [onFilePickerRequested] gets a way to open the link,
 * which tells whether it opened.
 */
@Composable
fun DialogHostScope.DownloadInstructionsDialog(
    appName: String,
    packageName: String?,
    downloadUrl: String?,
    version: String?,
    usingMountInstall: Boolean,
    isStockRecommended: Boolean,
    downloadButtonColor: Color?,
    apkFileType: ApkFileType?,
    onDownloaded: () -> Unit,
    onDownloadHelperAction: (() -> Unit)?,
    onUntrusted: (() -> Unit)?,
    onFilePickerRequested: ((String) -> Boolean) -> Unit,
) {
    val uriHandler = LocalUriHandler.current
    // The label comes from the download source recognised from the URL, falling back to the
    // generic Download text when that label is null or empty. Without a URL there is no site, and
    // the site action below is disabled.
    val site = downloadUrl?.let { url ->
        SiteButton(ApkDownloadSource.from(url).label?.takeIf { it.isNotEmpty() } ?: stringResource(R.string.download), url)
    }
    // Three fixed steps. A missing version leaves an empty string in the first. The second warns
    // that only an APK will do only when the file type both is an APK and is required; any other
    // type, or none, uses the any-file text.
    val steps = listOf(
        DownloadStep(
            AnnotatedString(stringResource(R.string.home_download_instructions_open, appName, version?.withVersionPrefix() ?: "")),
            button = site,
            note = stringResource(R.string.home_apk_availability_mount_stock).takeIf { usingMountInstall && isStockRecommended },
        ),
        DownloadStep(
            AnnotatedString(
                stringResource(
                    if (apkFileType?.isApk() == true && apkFileType.isRequired()) R.string.home_download_instructions_apk_only
                    else R.string.home_download_instructions_any_file,
                ),
            ),
        ),
        DownloadStep(AnnotatedString(stringResource(R.string.home_download_instructions_pick))),
    )
    // Dismissing the dialog calls onDownloaded, as Cancel does. The site action hands
    // onFilePickerRequested an opener that reports true only when openUri returned without
    // throwing, since runCatching turns any exception into false.
    AppDialog(
        onDismissRequest = onDownloaded,
        title = stringResource(R.string.home_download_instructions_title),
        color = downloadButtonColor ?: rememberAppColor(packageName),
        buttons = {
            AppDialogActions(
                listOfNotNull(
                    onDownloadHelperAction?.let { DialogAction(stringResource(R.string.home_apk_helper_title), it) },
                    onUntrusted?.let { DialogAction(stringResource(R.string.home_download_instructions_untrusted_helper), it) },
                    DialogAction(stringResource(android.R.string.cancel), onDownloaded),
                    DialogAction(
                        site?.label ?: stringResource(R.string.download),
                        { onFilePickerRequested { url -> runCatching { uriHandler.openUri(url) }.isSuccess } },
                        enabled = site != null,
                    ),
                ),
                layout = DialogButtonLayout.Vertical,
            )
        },
    ) {
        DialogColumn {
            // Steps are numbered from 1. The AnnotatedString is placed in a string template, so
            // only its plain text is shown.
            steps.forEachIndexed { index, step ->
                Text("${index + 1}. ${step.text}", style = MaterialTheme.typography.bodyMedium)
                // A note appears under its step only when set, in the step's own tone.
                step.note?.let { Footnote(it, tone = step.noteTone) }
            }
        }
    }
}

/**
 * Asks for the APK file of [appName], watching the Downloads folder for it meanwhile
 * ([downloadedApk]). Without a package, an installed app may be picked instead.
 */
@Composable
fun DialogHostScope.FilePickerPromptDialog(
    appName: String,
    packageName: String?,
    loadingInstalledApps: Boolean,
    onDismiss: () -> Unit,
    onSelectFile: () -> Unit,
    onLoadInstalledApps: (() -> Unit)?,
    downloadedApk: DownloadedApkLookup,
) {
    // The effect restarts only for a different lookup. Its coroutine is cancelled when the dialog
    // leaves composition.
    LaunchedEffect(downloadedApk) { downloadedApk.watch() }
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.home_file_picker_prompt_title),
        description = stringResource(R.string.home_file_picker_prompt_description, appName),
        color = rememberAppColor(packageName),
        buttons = {
            AppDialogActions(
                listOfNotNull(
                    onLoadInstalledApps?.let {
                        // Offered only when a loader is given, and disabled while installed apps
                        // are loading.
                        DialogAction(stringResource(R.string.home_file_picker_prompt_installed), it, enabled = !loadingInstalledApps)
                    },
                    DialogAction(stringResource(android.R.string.cancel), onDismiss),
                    DialogAction(stringResource(R.string.home_apk_availability_select_file), onSelectFile),
                ),
            )
        },
    )
}

/** The APK's [version] is not one the sources support; [compatibleVersions] are. */
@Composable
fun DialogHostScope.UnsupportedVersionWarningDialog(
    packageName: String,
    version: String,
    versionCode: Long?,
    recommendedVersion: AppTarget?,
    compatibleVersions: List<BundledAppTarget>,
    experimental: Boolean,
    showExpertMode: Boolean,
    onDismiss: () -> Unit,
    onContinue: () -> Unit,
) {
    // Distinct version strings of the compatible targets, with targets that have no version left
    // out.
    val versions = compatibleVersions.mapNotNull { it.target.version }.distinct()
    // The version code follows in parentheses when known. For example, version 1.2 with code 45
    // shows the prefixed 1.2 followed by (45); without a code, only the version.
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.home_dialog_unsupported_version_dialog_title),
        description = stringResource(
            R.string.home_dialog_unsupported_version_dialog_description,
            listOfNotNull(version.withVersionPrefix(), versionCode?.let { "($it)" }).joinToString(" "),
        ),
        color = rememberAppColor(packageName),
        buttons = {
            AppDialogActions(
                listOf(
                    DialogAction(stringResource(android.R.string.cancel), onDismiss),
                    DialogAction(stringResource(R.string.home_dialog_unsupported_version_dialog_proceed), onContinue, isDestructive = true),
                ),
            )
        },
    ) {
        DialogColumn {
            // The recommended version is shown whenever it is known, even outside expert mode.
            recommendedVersion?.version?.let {
                DialogText(stringResource(R.string.home_dialog_unsupported_version_recommended, it.withVersionPrefix()))
            }
            // The full supported list is shown only in expert mode, and only when at least one
            // version is named.
            if (showExpertMode && versions.isNotEmpty()) {
                DialogText(stringResource(R.string.home_dialog_unsupported_version_supported, versions.joinToString { it.withVersionPrefix() }))
            }
            // Reuses the text of ExperimentalVersionWarningDialog's description as a warning
            // footnote.
            if (experimental) {
                Footnote(stringResource(R.string.home_experimental_version_description), tone = SemanticTone.Warning)
            }
        }
    }
}

/** The sources only try to support the APK's version of [appName]. */
@Composable
fun DialogHostScope.ExperimentalVersionWarningDialog(
    appName: String,
    packageName: String,
    onDismiss: () -> Unit,
    onContinue: () -> Unit,
) = AppDialog(
    onDismissRequest = onDismiss,
    title = stringResource(R.string.home_experimental_version_title, appName),
    description = stringResource(R.string.home_experimental_version_description),
    color = rememberAppColor(packageName),
    buttons = {
        AppDialogActions(
            listOf(
                DialogAction(stringResource(android.R.string.cancel), onDismiss),
                DialogAction(stringResource(R.string.home_dialog_unsupported_version_dialog_proceed), onContinue),
            ),
        )
    },
)

/** The picked APK is of [actualPackage], not of [expectedPackage]. */
@Composable
fun DialogHostScope.WrongPackageDialog(
    expectedPackage: String,
    actualPackage: String,
    onDismiss: () -> Unit,
) = AppDialog(
    onDismissRequest = onDismiss,
    title = stringResource(R.string.home_wrong_package_title),
    description = stringResource(R.string.home_wrong_package_description, actualPackage, expectedPackage),
    color = rememberAppColor(expectedPackage),
    buttons = { AppDialogActions(listOf(DialogAction(stringResource(android.R.string.ok), onDismiss))) },
)

/** The sources offer versions of [appName], but none installs on this device. */
@Composable
fun DialogHostScope.NoCompatibleVersionsDialog(
    appName: String,
    packageName: String,
    onDismiss: () -> Unit,
) = AppDialog(
    onDismissRequest = onDismiss,
    title = stringResource(R.string.home_no_compatible_versions_title),
    description = stringResource(R.string.home_no_compatible_versions_description, appName),
    color = rememberAppColor(packageName),
    buttons = { AppDialogActions(listOf(DialogAction(stringResource(android.R.string.ok), onDismiss))) },
)

/**
 * The APK is a split archive where the sources ask for a plain APK: patch it anyway
 * ([onProceed]) or pick another file ([onPickAnother]).
 */
@Composable
fun DialogHostScope.SplitApkWarningDialog(
    packageName: String,
    onProceed: () -> Unit,
    onPickAnother: () -> Unit,
    onDismiss: () -> Unit,
) = AppDialog(
    onDismissRequest = onDismiss,
    title = stringResource(R.string.home_split_apk_warning_title),
    description = stringResource(R.string.home_split_apk_warning_description),
    color = rememberAppColor(packageName),
    buttons = {
        AppDialogActions(
            listOf(
                DialogAction(stringResource(R.string.home_pick_another_file), onPickAnother),
                DialogAction(stringResource(R.string.home_dialog_unsupported_version_dialog_proceed), onProceed, isDestructive = true),
            ),
        )
    },
)

/**
 * The APK of [InvalidSignatureDialogState.appName] is not signed as the sources expect: patch it
 * anyway ([onContinue]) or pick another file ([onPickAnother]).
 */
@Composable
fun DialogHostScope.InvalidSignatureDialog(
    state: InvalidSignatureDialogState,
    onPickAnother: () -> Unit,
    onContinue: () -> Unit,
    onDismiss: () -> Unit,
) = AppDialog(
    onDismissRequest = onDismiss,
    title = stringResource(R.string.home_invalid_signature_title),
    description = stringResource(
        if (state.actualSignatures.isEmpty()) R.string.home_invalid_signature_unsigned
        else R.string.home_invalid_signature_description,
        state.appName,
    ),
    color = rememberAppColor(state.packageName),
    buttons = {
        AppDialogActions(
            listOf(
                DialogAction(stringResource(R.string.home_pick_another_file), onPickAnother),
                DialogAction(stringResource(R.string.home_dialog_unsupported_version_dialog_proceed), onContinue, isDestructive = true),
            ),
        )
    },
) {
    // Expected signatures are listed first, then actual ones. An unsigned APK has no actual lines
    // and gets the unsigned description instead.
    DialogColumn {
        state.expectedSignatures.forEach { DialogText(stringResource(R.string.home_invalid_signature_expected, it)) }
        state.actualSignatures.forEach { DialogText(stringResource(R.string.home_invalid_signature_actual, it)) }
    }
}
