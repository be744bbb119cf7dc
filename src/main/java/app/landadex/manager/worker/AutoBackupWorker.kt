package app.landadex.manager.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.landadex.manager.domain.backup.AutoBackup
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * One automatic backup run; each run queues the next one, [AutoBackup.scheduleNext] counting the
 * interval from the last backup.
 */
class AutoBackupWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {
    private val autoBackup: AutoBackup by inject()

    override suspend fun doWork(): Result {
        // Unchanged settings are not written again; a failure is recorded by backUp itself.
        autoBackup.backUp(force = false)
        autoBackup.scheduleNext(replace = true)
        return Result.success()
    }

    companion object {
        private const val WORK_NAME = "landadex_auto_backup"

        /** Queues a backup in [delayMillis]; [replace] drops one already queued, else that one stays. */
        fun schedule(context: Context, delayMillis: Long, replace: Boolean) {
            val request = OneTimeWorkRequestBuilder<AutoBackupWorker>()
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .build()
            WorkManager.getInstance(context).enqueueUniqueWork(
                WORK_NAME,
                if (replace) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP,
                request
            )
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
