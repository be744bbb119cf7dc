package app.landadex.manager.ui.viewmodel

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import app.landadex.manager.R
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.ui.screen.shared.UserMessages
import app.landadex.manager.util.batchActionSummary
import kotlinx.coroutines.launch

/**
 * Installs a list of requests one after another through [viewModel] and ends with one summary
 * message. A new list waits for the one being installed.
 */
class InstallQueue(
    private val viewModel: InstallViewModel,
    private val app: Application,
    private val messages: UserMessages,
) {
    /** The request being installed; null while the queue is idle. */
    var active: InstallQueueRequest? by mutableStateOf(null)
        private set

    /** 1-based position of [active] in its list of [total]. */
    var position by mutableIntStateOf(0)
        private set
    var total by mutableIntStateOf(0)
        private set

    /** Whether the active request mounts. */
    val activeMounts: Boolean
        get() = active?.builtForMount == true

    /** Whether the installer dialogs ask the user, so the progress overlay steps aside. */
    val installerDialogShowing: Boolean
        get() = viewModel.installerDialogShowing

    private val waiting = ArrayDeque<Triple<List<InstallQueueRequest>, Int, (Int) -> Unit>>()

    /**
     * Installs [requests] in order. The summary is built from [summaryRes] (a plural with the
     * count installed) and the counts mounted and failed; [onFinished] gets the count installed.
     */
    fun start(requests: List<InstallQueueRequest>, summaryRes: Int, onFinished: (Int) -> Unit) {
        if (requests.isEmpty()) return
        waiting.addLast(Triple(requests, summaryRes, onFinished))
        if (waiting.size > 1) return
        viewModel.viewModelScope.launch {
            while (waiting.isNotEmpty()) {
                val (list, res, finished) = waiting.first()
                installAll(list, res, finished)
                waiting.removeFirst()
            }
        }
    }

    private suspend fun installAll(requests: List<InstallQueueRequest>, summaryRes: Int, onFinished: (Int) -> Unit) {
        var installed = 0
        var mounted = 0
        var failed = 0
        total = requests.size
        try {
            requests.forEachIndexed { index, request ->
                active = request
                position = index + 1
                when (val result = viewModel.installAndAwait(request)) {
                    is InstallViewModel.InstallState.Installed ->
                        if (result.installType == InstallType.MOUNT) mounted++ else installed++
                    is InstallViewModel.InstallState.Failed -> {
                        failed++
                        messages.show(R.string.install_app_fail, request.appName, result.message.orEmpty())
                    }
                    is InstallViewModel.InstallState.SignatureConflict -> {
                        failed++
                        messages.show(R.string.install_app_fail, request.appName, app.getString(R.string.install_signature_conflict))
                    }
                    // Cancelled by the user.
                    else -> failed++
                }
            }
        } finally {
            active = null
            position = 0
            total = 0
        }
        batchActionSummary(app, summaryRes, installed, failed, mounted)?.let(messages::show)
        onFinished(installed + mounted)
    }
}
