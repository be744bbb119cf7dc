/*
 * Gathers the installer settings pieces: recognising a Shizuku token, reading the preferred
 * installer, probing whether the root manager can unmount modules, and the UI that lists
 * installers or summarises the choice in one row. InstallerChoice marks the option whose token
 * equals the preferred token it is given. When that token belongs to Shizuku, it reads Shizuku's
 * status and offers the step still needed. InstallerItem gets its token through
 * preferredInstallerToken and shows the matching entry's label.
 */
package app.landadex.manager.ui.screen.settings.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.installer.ShizukuStatus
import app.landadex.manager.ui.screen.shared.AppDialogActions
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogAction
import app.landadex.manager.ui.screen.shared.InstallerOption
import app.landadex.manager.ui.screen.shared.Notice
import app.landadex.manager.ui.screen.shared.RadioSelectionCard
import app.landadex.manager.ui.screen.shared.SearchableSetting
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsItem
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Install_mobile
import com.composables.icons.materialsymbols.rounded.Warning
import org.koin.compose.koinInject

/** The Shizuku app, which lends apps the rights of the shell. */
private const val SHIZUKU_PACKAGE = "moe.shizuku.privileged.api"

/** Whether [token] installs through Shizuku. */
fun isShizukuToken(token: InstallerManager.Token): Boolean =
    token is InstallerManager.Token.Component && token.componentName.packageName == SHIZUKU_PACKAGE

/** The preferred installer as the settings show it, read when the screen opens. */
@Composable
fun preferredInstallerToken(model: SettingsViewModel): InstallerManager.Token {
    // The refresh is launched after composition, so the first call returns whatever token the
    // model already held. It runs again only when a different model is passed.
    LaunchedEffect(model) { model.refreshPreferredInstaller() }
    return model.preferredInstallerToken
}

/**
 * Whether the root manager may unmount modules from apps (KernelSU and APatch can), which takes
 * away a mounted app's patches; false without root access.
 */
@Composable
fun rememberModuleUnmountRisk(rootInstaller: RootInstaller = koinInject()): Boolean {
    // The value stays false until the probe finishes, and the probe reruns only when a different
    // RootInstaller is passed. The shell test runs only after hasRootAccess returns true, and it
    // succeeds when either file exists. runCatching turns any exception from these root calls into
    // false.
    val risk by produceState(false, rootInstaller) {
        value = runCatching {
            rootInstaller.hasRootAccess() &&
                rootInstaller.execute("test -e /data/adb/ksud || test -e /data/adb/apd").isSuccess
        }.getOrDefault(false)
    }
    return risk
}

/** Tells that the root manager may unmount the module a mounted app runs from. */
@Composable
fun GitHubModulesNote() {
    Notice(
        text = stringResource(R.string.settings_root_module_unmount_note),
        icon = MaterialSymbols.Rounded.Warning,
        tone = SemanticTone.Warning,
    )
}

/**
 * The installer patched apps are installed with, picked from [installerEntries]; Shizuku's state
 * is shown with the action it needs.
 */
@Composable
fun InstallerChoice(
    installerEntries: List<InstallerOption>,
    preferredInstaller: InstallerManager.Token,
    onSelectInstaller: (InstallerManager.Token) -> Unit,
    onOpenShizukuApp: () -> Unit,
    getShizukuStatus: () -> ShizukuStatus,
    onRequestShizukuPermission: () -> Unit,
) {
    // The status starts as NOT_RUNNING and is read once per installerEntries list. It is not read
    // again while the list stays the same, for example after returning from the Shizuku app.
    val status by produceState(ShizukuStatus.NOT_RUNNING, installerEntries) { value = getShizukuStatus() }
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.spaceSmall)) {
        installerEntries.forEach { entry ->
            SearchableSetting(listOf(entry.label)) {
                // The mark compares tokens by equality. An unavailable entry is disabled and gets
                // an extra line saying so.
                RadioSelectionCard(
                    selected = entry.token == preferredInstaller,
                    onClick = { onSelectInstaller(entry.token) },
                    enabled = entry.available,
                ) {
                    Column {
                        Text(entry.label)
                        if (!entry.available) Text(stringResource(R.string.installer_unavailable))
                    }
                }
            }
        }
        // Actions appear only when Shizuku is the preferred installer: open the app when it is not
        // running, or ask for permission when it is missing. READY shows nothing.
        if (isShizukuToken(preferredInstaller)) {
            when (status) {
                ShizukuStatus.NOT_RUNNING -> AppDialogActions(
                    listOf(DialogAction(stringResource(R.string.installer_action_open_shizuku), onOpenShizukuApp))
                )
                ShizukuStatus.PERMISSION_MISSING -> AppDialogActions(
                    listOf(DialogAction(stringResource(R.string.app_links_allow_shizuku), onRequestShizukuPermission))
                )
                ShizukuStatus.READY -> Unit
            }
        }
    }
}

/** The row that opens the installer settings, telling which installer is preferred. */
@Composable
fun InstallerItem(
    vm: SettingsViewModel,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val preferred = preferredInstallerToken(vm)
    // The label is looked up only when the preferred token changes. If no entry has that token,
    // the row falls back to the generic installer summary.
    val label = remember(preferred) { vm.getInstallerEntries(preferred).firstOrNull { it.token == preferred }?.label }
    SettingsItem(
        onClick = onClick,
        title = stringResource(R.string.installer),
        description = label ?: stringResource(R.string.settings_installer_summary),
        icon = MaterialSymbols.Rounded.Install_mobile,
        modifier = modifier,
    )
}
