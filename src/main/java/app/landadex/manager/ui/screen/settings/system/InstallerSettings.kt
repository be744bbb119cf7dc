/*
 * Renders the installer and patching settings screen. It reads each preference from the view
 * model's prefs as Compose state and writes changes back through SettingsViewModel setters.
 * Installer entries come from a polled list keyed on the preferred installer token. The
 * after-patching choice reveals an auto-uninstall switch only when Shizuku is the preferred
 * installer and INSTALL is selected, and turning that switch on goes through a confirmation dialog
 * that shares a visibility flag with it. Root-only sections appear only when the device is
 * detected as rooted, with individual switches further gated by Magisk detection and expert mode.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.manager.AfterPatching
import app.landadex.manager.domain.manager.RootPatchMode
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.FoldingVisibility
import app.landadex.manager.ui.screen.shared.ModeChoice
import app.landadex.manager.ui.screen.shared.SettingsColumn
import app.landadex.manager.ui.screen.shared.SettingsGroup
import app.landadex.manager.ui.screen.shared.SettingsSection
import app.landadex.manager.ui.screen.shared.SettingsSwitchItem
import app.landadex.manager.ui.screen.shared.rememberPolledInstallers
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Auto_fix_high
import com.composables.icons.materialsymbols.rounded.Delete
import com.composables.icons.materialsymbols.rounded.Install_mobile
import com.composables.icons.materialsymbols.rounded.Link
import com.composables.icons.materialsymbols.rounded.Lock
import com.composables.icons.materialsymbols.rounded.Lock_open
import org.koin.androidx.compose.koinViewModel

@Composable
fun InstallerSettings(model: SettingsViewModel = koinViewModel()) {
    val settings = model.prefs
    val preferredInstaller = preferredInstallerToken(model)
    // preferredInstaller is passed both as the key to rememberPolledInstallers and into the
    // lambda, so the entries are fetched for the current preferred installer token.
    val installerEntries = rememberPolledInstallers(preferredInstaller) { model.getInstallerEntries(preferredInstaller) }
    val afterPatching by settings.afterPatching.getAsState()
    val rootPatchMode by settings.rootPatchMode.getAsState()
    val nomountOnly by settings.noMountOnly.getAsState()
    val autoUninstallWithShizuku by settings.autoUninstallWithShizuku.getAsState()
    val ignoreInstallTargetRules by settings.ignoreInstallTargetRules.getAsState()
    val useExpertMode by settings.useExpertMode.getAsState()

    // remember has no keys here, so the root check runs once when the screen enters composition
    // and is not repeated on recomposition.
    val isRootDevice = remember { model.isDeviceRooted() }
    // The value starts as false and is replaced once the coroutine returns, so until then a rooted
    // device is treated as non-Magisk and the NoMount switch is shown.
    val isMagisk by produceState(initialValue = false) {
        value = model.isMagisk()
    }
    val moduleUnmountRisk = rememberModuleUnmountRisk()

    // Risk confirmation before enabling automatic uninstall via Shizuku
    val showAutoUninstallWarning = remember { mutableStateOf(false) }
    // The dialog and the auto-uninstall switch below share showAutoUninstallWarning: the switch
    // sets it to true and both dialog callbacks reset it to false.
    DialogHost(visible = showAutoUninstallWarning.value) {
        // Confirming hides the dialog and then stores true. Dismissing only hides it, so the
        // preference keeps its previous false value.
        ConfirmDialog(
            scope = this,
            title = stringResource(R.string.settings_auto_uninstall_warning_title),
            message = stringResource(R.string.settings_auto_uninstall_warning_message),
            footnote = stringResource(R.string.settings_auto_uninstall_warning_risk),
            confirmText = stringResource(R.string.installer_play_store_warning_continue),
            onConfirm = {
                showAutoUninstallWarning.value = false
                model.setAutoUninstallWithShizuku(true)
            },
            onDismiss = { showAutoUninstallWarning.value = false },
        )
    }

    SettingsColumn {
        SettingsSection(
            title = stringResource(R.string.installer_settings_title),
            icon = MaterialSymbols.Rounded.Install_mobile
        ) {
            // Selection goes through confirmInstallerSelection rather than a plain setter, and the
            // Shizuku status and permission callbacks are handed down so the chooser can act on
            // Shizuku from its own rows.
            InstallerChoice(
                installerEntries = installerEntries,
                preferredInstaller = preferredInstaller,
                onSelectInstaller = model::confirmInstallerSelection,
                onOpenShizukuApp = { model.openShizukuApp() },
                getShizukuStatus = model::getShizukuStatus,
                onRequestShizukuPermission = { model.requestShizukuPermission() },
            )
        }

        // After patching
        SettingsSection(
            title = stringResource(R.string.settings_section_after_patching),
            icon = MaterialSymbols.Rounded.Auto_fix_high
        ) {
            ModeChoice(
                options = AfterPatching.entries,
                selected = afterPatching,
                onSelect = { model.setAfterPatching(it) },
                primaryLabel = AfterPatching::titleRes,
                secondaryLabel = AfterPatching::descriptionRes,
            )

            // Show auto-uninstall toggle when Shizuku is the preferred installer AND install is selected
            val shizukuActive = isShizukuToken(preferredInstaller)
            // Hiding the switch does not change the stored preference. Auto-uninstall stays
            // enabled in prefs if the user later switches away from Shizuku or from INSTALL.
            FoldingVisibility(
                visible = afterPatching == AfterPatching.INSTALL && shizukuActive,
            ) {
                SettingsGroup {
                    // Turning the switch off writes false at once. Turning it on only opens the
                    // dialog, and the switch stays unchecked until onConfirm stores true.
                    SettingsSwitchItem(
                        checked = autoUninstallWithShizuku,
                        onCheckedChange = {
                            if (autoUninstallWithShizuku) {
                                model.setAutoUninstallWithShizuku(false)
                            } else {
                                // Ask for explicit risk confirmation before enabling
                                showAutoUninstallWarning.value = true
                            }
                        },
                        title = stringResource(R.string.settings_auto_uninstall_with_shizuku),
                        icon = MaterialSymbols.Rounded.Delete,
                        description = stringResource(R.string.settings_auto_uninstall_with_shizuku_description)
                    )
                }
            }
        }

        // On a device not detected as rooted, the whole patch-mode section is skipped, including
        // its switches, but their stored values are left untouched.
        if (isRootDevice) {
            // Root-specific settings
            SettingsSection(
                title = stringResource(R.string.settings_section_patch_mode),
                icon = MaterialSymbols.Rounded.Link
            ) {
                ModeChoice(
                    options = RootPatchMode.entries,
                    selected = rootPatchMode,
                    onSelect = { model.setRootPatchMode(it) },
                    primaryLabel = RootPatchMode::titleRes,
                    secondaryLabel = RootPatchMode::descriptionRes,
                )

                // Note for non-standard modes when module unmounting is a risk
                FoldingVisibility(
                    visible = rootPatchMode != RootPatchMode.STANDARD && moduleUnmountRisk
                ) {
                    // Shown only when a non-STANDARD root patch mode is selected and
                    // rememberModuleUnmountRisk reports a risk.
                    GitHubModulesNote()
                }

                // The outer condition is the union of the two inner ones, so the SettingsGroup is
                // never rendered empty. For example, on Magisk without expert mode both inner
                // switches would be hidden, and so is the group.
                FoldingVisibility(
                    visible = !isMagisk || useExpertMode,
                ) {
                    SettingsGroup {
                        FoldingVisibility(visible = !isMagisk) {
                            // Each toggle writes the negation of the state value read during
                            // composition, so the new value depends on that value being current
                            // when the switch is tapped.
                            SettingsSwitchItem(
                                checked = nomountOnly,
                                onCheckedChange = { model.setNoMountOnly(!nomountOnly) },
                                title = stringResource(R.string.settings_nomount_only),
                                icon = MaterialSymbols.Rounded.Lock,
                                description = stringResource(R.string.settings_nomount_only_description)
                            )
                        }
                        // This switch appears only in expert mode, whether or not Magisk is
                        // present. Its value is still applied by whatever reads
                        // ignoreInstallTargetRules when expert mode is off.
                        FoldingVisibility(visible = useExpertMode) {
                            SettingsSwitchItem(
                                checked = ignoreInstallTargetRules,
                                onCheckedChange = {
                                    model.setIgnoreInstallTargetRules(!ignoreInstallTargetRules)
                                },
                                title = stringResource(R.string.settings_ignore_install_target_rules),
                                icon = MaterialSymbols.Rounded.Lock_open,
                                description = stringResource(R.string.settings_ignore_install_target_rules_description)
                            )
                        }
                    }
                }
            }
        }
    }

}
