package app.landadex.manager.worker

import android.app.Application
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.UUID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The app's background work as WorkManager runs it. */
class WorkerRepository(private val app: Application) {
    private val workManager by lazy { WorkManager.getInstance(app) }

    /**
     * What each queued worker is handed, by work id. Inputs such as callbacks can't travel in
     * WorkManager's data, so they stay here until the worker claims them.
     */
    private val workerInputs = mutableMapOf<UUID, Any>()

    /** Whether a patching run is queued or running (WorkManager tags work with its worker's class). */
    val patchInProgress: Flow<Boolean> by lazy {
        workManager.getWorkInfosByTagFlow(PATCHER_WORKER_TAG).map { infos -> infos.any { !it.state.isFinished } }
    }

    /**
     * Starts [workerClass] as expedited work, replacing the unique work [name], and keeps [input]
     * for it. Returns the work's id.
     */
    fun <A : Any> launchExpedited(workerClass: Class<out ListenableWorker>, name: String, input: A): UUID {
        val request = OneTimeWorkRequest.Builder(workerClass)
            .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
            .build()
        synchronized(workerInputs) { workerInputs[request.id] = input }
        workManager.enqueueUniqueWork(name, ExistingWorkPolicy.REPLACE, request)
        return request.id
    }

    /** The input [worker] was launched with; it can be claimed once. */
    @Suppress("UNCHECKED_CAST")
    fun <A : Any> claimInput(worker: ListenableWorker): A =
        synchronized(workerInputs) { workerInputs.remove(worker.id) } as? A
            ?: error("No input for worker ${worker.id}")

    /** The state of the work [id], as it changes. */
    fun workInfo(id: UUID): Flow<WorkInfo?> = workManager.getWorkInfoByIdFlow(id)

    /** Stops the work [id]; its worker is cancelled. */
    fun cancel(id: UUID) {
        workManager.cancelWorkById(id)
        synchronized(workerInputs) { workerInputs.remove(id) }
    }

    private companion object {
        const val PATCHER_WORKER_TAG = "app.landadex.manager.patcher.worker.PatcherWorker"
    }
}
