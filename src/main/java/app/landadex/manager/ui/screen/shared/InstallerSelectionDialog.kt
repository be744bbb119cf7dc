package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.ShizukuStatus
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** An installer the user can pick; one that can't be used now shows disabled. */
data class InstallerOption(
    val token: InstallerManager.Token,
    val label: String,
    val available: Boolean,
)

private val INSTALLER_POLL_INTERVAL = 2.seconds

/**
 * The installers [compute] lists, read again every few seconds while shown (an installer app may
 * be installed or root granted meanwhile), and anew when [token] changes.
 */
@Composable
fun <T> rememberPolledInstallers(token: Any?, compute: () -> List<T>): List<T> {
    val current = rememberUpdatedState(compute)
    var installers by remember { mutableStateOf(emptyList<T>()) }
    LaunchedEffect(token) {
        while (true) {
            installers = withContext(Dispatchers.IO) { current.value() }
            delay(INSTALLER_POLL_INTERVAL)
        }
    }
    return installers
}

/**
 * Lets the user pick the installer for this install; [currentInstallerToken] (the preferred one)
 * is marked. Shizuku's state is shown with the action it needs.
 */
@Composable
fun DialogHostScope.InstallerSelectionDialog(
    installerOptions: List<InstallerOption>,
    currentInstallerToken: InstallerManager.Token,
    onDismiss: () -> Unit,
    onSelectInstaller: (InstallerManager.Token) -> Unit,
    onOpenShizuku: () -> Unit,
    shizukuStatus: () -> ShizukuStatus,
    onRequestShizukuPermission: () -> Unit,
) {
    var selected by remember(currentInstallerToken) { mutableStateOf(currentInstallerToken) }
    val status by produceState(ShizukuStatus.NOT_RUNNING) { value = shizukuStatus() }
    AppDialog(
        onDismissRequest = onDismiss,
        title = stringResource(R.string.installer_selection_title),
        description = stringResource(R.string.installer_selection_description),
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.install),
                onPrimaryClick = { onSelectInstaller(selected) },
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss,
                primaryEnabled = installerOptions.any { it.token == selected && it.available },
            )
        },
    ) {
        Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.spaceSmall)) {
            installerOptions.forEach { option ->
                RadioSelectionCard(
                    selected = option.token == selected,
                    onClick = { selected = option.token },
                    title = option.label,
                    subtitle = if (option.available) null else stringResource(R.string.installer_unavailable),
                    enabled = option.available,
                )
            }
            when (status) {
                ShizukuStatus.NOT_RUNNING -> AppDialogActions(
                    listOf(DialogAction(stringResource(R.string.installer_action_open_shizuku), onOpenShizuku))
                )
                ShizukuStatus.PERMISSION_MISSING -> AppDialogActions(
                    listOf(DialogAction(stringResource(R.string.app_links_allow_shizuku), onRequestShizukuPermission))
                )
                ShizukuStatus.READY -> Unit
            }
        }
    }
}
