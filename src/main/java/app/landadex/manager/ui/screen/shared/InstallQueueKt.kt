package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import app.landadex.manager.ui.viewmodel.InstallQueueRequest
import app.landadex.manager.ui.viewmodel.InstallViewModel
import app.landadex.manager.ui.viewmodel.InstallViewModelKt

/**
 * Shows the install overlay and returns a remembered function that starts the queue with a
 * list of requests. [onFinished] (no-op by default) gets the count installed.
 */
@Composable
fun rememberInstallQueue(
    installViewModel: InstallViewModel,
    summaryRes: Int,
    onFinished: (Int) -> Unit = remember { { } },
): (List<InstallQueueRequest>) -> Unit {
    val installQueue = installViewModel.installQueue
    val installing = installViewModel.installState as? InstallViewModel.InstallState.Installing
    val hasActive = installQueue.active != null
    // Overlay shows only while a request is active, and then either an install is running or
    // the installer dialog is not showing.
    Overlay(hasActive && (installing != null || !installQueue.installerDialogShowing)) {
        // Label priority: the current install stage, then mounting if mounts are active, otherwise
        // the generic installing text.
        val stage = installing?.stage
        val label = when {
            stage != null -> InstallViewModelKt.getLabelRes(stage)
            installQueue.activeMounts -> R.string.mounting_ellipsis
            else -> R.string.installing_ellipsis
        }
        val latest = rememberLatest(installQueue.active?.appName)
        // A counter is shown only for multi-item queues. For example, position 2 of 3 passes "2"
        // and "3" to progress_count.
        val count = if (installQueue.total > 1) {
            stringResource(R.string.progress_count, installQueue.position.toString(), installQueue.total.toString())
        } else {
            null
        }
        PulsingLogoWithCaption(stringResource(label), title = latest, subtitle = count)
    }
    // The starter is rebuilt when the queue, summaryRes or the callback changes, so it never holds
    // stale ones.
    return remember(installQueue, summaryRes, onFinished) {
        { list -> installQueue.start(list, summaryRes, onFinished) }
    }
}
