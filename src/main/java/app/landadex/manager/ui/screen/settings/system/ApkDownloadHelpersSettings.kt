/*
 * Builds the settings screen where the user chooses which APK download helper apps to trust and
 * sets the options that apply to trusted helpers. The helper list comes from the view model's
 * flow, and a refresh is requested when the model is first used. Version and installer details are
 * looked up in the background and merged into each row once ready. Turning on trust for a helper
 * goes through a confirmation dialog, while turning it off takes effect at once. The two extra
 * switches appear only while at least one listed helper is trusted.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Bolt
import com.composables.icons.materialsymbols.rounded.Download
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.compose.viewmodel.koinViewModel
import org.koin.compose.koinInject
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.ConfirmSubject
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.SearchableSetting
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsFooter
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.viewmodel.ApkDownloadHelperApp
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import app.landadex.manager.util.PM
import app.landadex.manager.util.withVersionPrefix

/**
 * Collects the helper list with lifecycle awareness and asks the model to rebuild it, so callers
 * get the current list plus an update once the refresh finishes.
 */
@Composable
fun rememberApkDownloadHelpers(
    model: SettingsViewModel
): List<ApkDownloadHelperApp> {
    val helpers by model.apkDownloadHelpers.collectAsStateWithLifecycle()

    // Keyed on the model, so the refresh runs once per model instance, not on every recomposition.
    LaunchedEffect(model) {
        model.refreshApkDownloadHelpers()
    }

    return helpers
}

@Composable
fun ApkDownloadHelpersSettings(
    model: SettingsViewModel = koinViewModel(),
    pm: PM = koinInject()
) {
    val helpers = rememberApkDownloadHelpers(model)
    // Non-null only while the trust confirmation dialog is open for that helper; the confirm and
    // dismiss actions both set it back to null.
    var pendingTrustHelper by remember { mutableStateOf<ApkDownloadHelperApp?>(null) }
    val trustedHelpers by model.prefs.trustedApkDownloadHelpers.getAsState()
    val openHelpersDirectly by model.prefs.openApkDownloadHelperDirectly.getAsState()
    val autoDownloadInBatch by model.prefs.autoDownloadApkHelpersInBatch.getAsState()
    val installedByUnknownText = stringResource(R.string.settings_system_apk_download_helper_installed_by_unknown)
    // Keyed by package name and empty until the background lookup finishes, so rows first render
    // without version or installer lines.
    var helperDetails by remember { mutableStateOf<Map<String, HelperDetails>>(emptyMap()) }

    // Resolve version and installer label of each helper off the main thread
    LaunchedEffect(helpers) {
        // Runs again whenever the helper list changes and replaces the whole map. If a package
        // appears twice, associate keeps the later entry. When the installer's app info can't be
        // loaded, the raw installer package name is used as its label.
        helperDetails = withContext(Dispatchers.IO) {
            helpers.associate { helper ->
                helper.packageName to HelperDetails(
                    versionName = pm.getPackageInfo(helper.packageName)?.versionName,
                    installerLabel = pm.getInstallerPackageName(helper.packageName)?.let { installerPackage ->
                        pm.getApplicationInfo(installerPackage)
                            ?.loadLabel(pm.application.packageManager)
                            ?.toString()
                            ?: installerPackage
                    }
                )
            }
        }
    }

    DialogHost(pendingTrustHelper) { helper ->
        ConfirmDialog(
            scope = this,
            title = stringResource(R.string.settings_system_apk_download_helper_trust_title),
            confirmText = stringResource(R.string.trust),
            onConfirm = {
                model.setApkDownloadHelperTrusted(helper.packageName, true)
                pendingTrustHelper = null
            },
            onDismiss = { pendingTrustHelper = null },
            message = stringResource(R.string.settings_system_apk_download_helper_warning),
            isDestructive = false,
            extraContent = {
                ConfirmSubject(helper.label) { modifier ->
                    AppIcon(
                        modifier = modifier,
                        packageName = helper.packageName,
                        contentDescription = null
                    )
                }
            }
        )
    }

    SettingsColumn {
        SettingsGroup {
            helpers.forEach { helper ->
                val isTrusted = helper.packageName in trustedHelpers
                val details = helperDetails[helper.packageName]
                // A known installer label gives the formatted "installed by" text; a null label or
                // missing details falls back to the unknown-installer string.
                val installerText = details?.installerLabel?.let {
                    stringResource(
                        R.string.settings_system_apk_download_helper_installed_by,
                        it
                    )
                } ?: installedByUnknownText

                // The description joins the non-null parts with newlines. If details are loaded
                // with version "1.2" and no installer, it shows the prefixed version, the package
                // name and the unknown-installer text. Before details load, only the package name
                // is shown, because the installer text is dropped while details is null.
                SettingsSwitchItem(
                    leadingContent = {
                        AppIcon(
                            modifier = Modifier.size(40.dp),
                            packageName = helper.packageName,
                            contentDescription = null
                        )
                    },
                    title = helper.label,
                    description = listOfNotNull(
                        details?.versionName?.withVersionPrefix(),
                        helper.packageName,
                        installerText.takeIf { details != null }
                    ).joinToString("\n"),
                    checked = isTrusted,
                    onCheckedChange = {
                        if (isTrusted) {
                            // Removing trust needs no confirmation.
                            model.setApkDownloadHelperTrusted(helper.packageName, false)
                        } else {
                            // Granting trust only opens the dialog; the preference changes only
                            // when the user confirms there.
                            pendingTrustHelper = helper
                        }
                    }
                )
            }
        }

        // Only trusted packages that are also in the current helper list count. A trusted entry
        // for a helper that is no longer listed does not reveal the extra switches.
        val hasTrustedHelpers = helpers.any { helper -> helper.packageName in trustedHelpers }
        if (hasTrustedHelpers) {
            SettingsGroup {
                SettingsSwitchItem(
                    icon = MaterialSymbols.Rounded.Download,
                    title = stringResource(R.string.settings_system_apk_download_helper_open_directly),
                    description = stringResource(
                        R.string.settings_system_apk_download_helper_open_directly_description
                    ),
                    checked = openHelpersDirectly,
                    onCheckedChange = {
                        model.setOpenApkDownloadHelperDirectly(!openHelpersDirectly)
                    }
                )

                SettingsSwitchItem(
                    icon = MaterialSymbols.Rounded.Bolt,
                    title = stringResource(R.string.settings_system_apk_download_helper_auto_batch),
                    description = stringResource(
                        R.string.settings_system_apk_download_helper_auto_batch_description
                    ),
                    checked = autoDownloadInBatch,
                    onCheckedChange = {
                        model.setAutoDownloadApkHelpersInBatch(!autoDownloadInBatch)
                    }
                )
            }
        }

        // The same string is passed to SearchableSetting and shown as the footer text, so both
        // stay in sync.
        val footer = stringResource(R.string.settings_system_apk_download_helper_dialog_description)
        SearchableSetting(listOf(footer)) {
            SettingsFooter(
                text = footer,
            )
        }
    }
}
