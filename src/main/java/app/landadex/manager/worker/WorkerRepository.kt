package app.landadex.manager.worker

import android.app.Application
import androidx.work.WorkManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's background work as WorkManager runs it. */
class WorkerRepository(private val app: Application) {
    private val workManager by lazy { WorkManager.getInstance(app) }

    /** Whether a patching run is queued or running (WorkManager tags work with its worker's class). */
    val patchInProgress: Flow<Boolean> by lazy {
        workManager.getWorkInfosByTagFlow(PATCHER_WORKER_TAG).map { infos -> infos.any { !it.state.isFinished } }
    }

    private companion object {
        const val PATCHER_WORKER_TAG = "app.landadex.manager.patcher.worker.PatcherWorker"
    }
}
