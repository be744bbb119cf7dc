/*
 * Shows the manager's changelog in a dialog and drives the manager's own update from an
 * UpdateViewModel. The dialog collects the view model's update flow with lifecycle awareness and
 * reads its changelog, state and download progress on each composition. It loads the changelog on
 * entry and can start an update check. The buttons and the status row above the entries are both
 * chosen from the current state. Leaving the dialog folds the older entries away again. An install
 * that stays in INSTALLING for the whole AbandonedInstallGrace is handed to
 * resetIfInstallCancelled.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.AppDialog
import app.landadex.manager.ui.screen.shared.AppDialogButtonRow
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHostScope
import app.landadex.manager.ui.screen.shared.Notice
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.ThemedIcon
import app.landadex.manager.ui.screen.sources.ChangelogNode
import app.landadex.manager.ui.screen.sources.rememberChangelogTranslation
import app.landadex.manager.ui.viewmodel.UpdateViewModel
import app.landadex.manager.ui.viewmodel.UpdateViewModel.State
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Check_circle
import com.composables.icons.materialsymbols.rounded.Download
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds
import org.koin.compose.viewmodel.koinViewModel

/** How long an install may wait for the system's confirmation before it counts as left. */
internal val AbandonedInstallGrace = 30.seconds

/**
 * Size of the check icon shown once the state reaches SUCCESS.
 */
internal val SuccessIconSize = 48.dp

/**
 * The manager's changelog, the latest entry or all of them; a newer release, once known (with
 * [checkForUpdate], looked for on opening), can be downloaded and installed from here.
 */
@Composable
fun DialogHostScope.ManagerChangelogDialog(
    onDismissRequest: () -> Unit,
    latestOnly: Boolean = false,
    checkForUpdate: Boolean = false,
    updateViewModel: UpdateViewModel = koinViewModel(),
) {
    // Collected with the lifecycle, so a newly found release recomposes the dialog's description
    // and buttons.
    val update by updateViewModel.update.collectAsStateWithLifecycle()
    val changelog = updateViewModel.changelog
    val state = updateViewModel.state

    // Keyed on Unit, so this runs once each time the dialog enters composition. A later change to
    // checkForUpdate does not start another check.
    LaunchedEffect(Unit) {
        updateViewModel.loadChangelog()
        // Runs only after loadChangelog has returned, and only when the caller asked for a check.
        if (checkForUpdate) updateViewModel.checkForUpdate()
    }
    // The older entries fold away again each time the dialog leaves.
    DisposableEffect(Unit) { onDispose { updateViewModel.resetOlderManagerEntries() } }
    // An install left waiting on the system's confirmation can be started again.
    LaunchedEffect(state) {
        // Because the effect is keyed on state, any change of state cancels the pending delay. For
        // example, INSTALLING at 0 s and SUCCESS at 10 s means no reset. Only an unbroken 30 s in
        // INSTALLING reaches the reset call.
        if (state == State.INSTALLING) {
            delay(AbandonedInstallGrace)
            updateViewModel.resetIfInstallCancelled()
        }
    }

    AppDialog(
        onDismissRequest = onDismissRequest,
        title = stringResource(R.string.changelog),
        description = update?.let { stringResource(R.string.about_update_available, it.version) },
        buttons = {
            val newer = update
            when {
                // Checked first, so a finished install shows only Close even though update is
                // still non-null. With no known release, Close is the only button whatever the
                // state.
                newer == null || state == State.SUCCESS -> AppDialogButtonRow(
                    primaryText = stringResource(R.string.close),
                    onPrimaryClick = onDismissRequest,
                )
                // In INSTALLING the Install button stays in place but is disabled, so a second
                // install cannot be started until the state is CAN_INSTALL again.
                state == State.CAN_INSTALL || state == State.INSTALLING -> AppDialogButtonRow(
                    primaryText = stringResource(R.string.install_update),
                    onPrimaryClick = updateViewModel::installUpdate,
                    primaryEnabled = state == State.CAN_INSTALL,
                    secondaryText = stringResource(R.string.close),
                    onSecondaryClick = onDismissRequest,
                )
                else -> AppDialogButtonRow(
                    primaryText = stringResource(R.string.update),
                    onPrimaryClick = updateViewModel::downloadUpdate,
                    primaryEnabled = state != State.DOWNLOADING && state != State.CHECKING,
                    primaryIcon = MaterialSymbols.Rounded.Download,
                    secondaryText = stringResource(R.string.close),
                    onSecondaryClick = onDismissRequest,
                )
            }
        },
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium),
        ) {
            when (state) {
                // The progress lambda is read when the indicator draws, so progress changes need
                // not recompose this whole column.
                State.DOWNLOADING -> LinearProgressIndicator(
                    progress = { updateViewModel.downloadProgress },
                    modifier = Modifier.fillMaxWidth(),
                )
                State.INSTALLING -> Notice(
                    text = stringResource(R.string.installing_manager_update_hint),
                    tone = SemanticTone.Neutral,
                )
                State.SUCCESS -> ThemedIcon(
                    icon = MaterialSymbols.Rounded.Check_circle,
                    size = SuccessIconSize,
                    tint = SemanticTone.Success.content,
                )
                else -> Unit
            }

            when {
                changelog != null -> {
                    // latestOnly shows just the first entry. Otherwise shownManagerEntries entries
                    // are shown. take stops at the list's size, so a count larger than the
                    // changelog shows every entry.
                    val shown = if (latestOnly) changelog.take(1) else changelog.take(updateViewModel.shownManagerEntries)
                    // Keyed on the shown sublist, so parsing is redone only when a different set
                    // of entries is shown, not on every recomposition.
                    val nodes = remember(shown) { preParseEntries(shown) }
                    val translation = rememberChangelogTranslation(nodes)
                    Column(verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall)) {
                        nodes.forEach { ChangelogNode(it, translation) }
                    }
                    // Example: with 5 entries and 3 shown, the Older button appears. Once all 5
                    // are shown it is gone. It never appears in latestOnly mode.
                    if (!latestOnly && shown.size < changelog.size) {
                        AppDialogButtonRow(
                            primaryText = stringResource(R.string.changelog_older),
                            onPrimaryClick = updateViewModel::showOlderManagerEntries,
                        )
                    }
                }
                // A loaded changelog takes precedence over the failed flag. The warning shows only
                // when there is no changelog and loading failed. Otherwise an indeterminate
                // progress bar stands in while loading.
                updateViewModel.changelogFailed -> Notice(
                    text = stringResource(R.string.changelog_unavailable),
                    tone = SemanticTone.Warning,
                )
                else -> LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }
    }
}
