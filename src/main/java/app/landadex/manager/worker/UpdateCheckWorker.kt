/*
 * Runs as periodic WorkManager work: when background update notifications are on, it checks for a
 * manager update and then for patch source updates, and posts a notification for each kind it
 * finds. schedule registers the work under one unique name, with a connected-network constraint,
 * and cancel removes that same name. Both checks always run, and their failures are combined at
 * the end. Any failure, including no internet, asks WorkManager to retry rather than wait for the
 * next period.
 */
package app.landadex.manager.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.ManagerUpdateRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdateResult
import app.landadex.manager.network.dto.AppUpdateCheck
import app.landadex.manager.notification.UpdateNotifications
import java.util.concurrent.TimeUnit
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The periodic update check that stands in for push messages on devices without Google services:
 * it looks for a manager update and for patch source updates and posts a notification for each.
 */
class UpdateCheckWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params), KoinComponent {
    private val prefs: PreferencesManager by inject()
    private val managerUpdateRepository: ManagerUpdateRepository by inject()
    private val patchBundleRepository: PatchBundleRepository by inject()
    private val notifications: UpdateNotifications by inject()

    override suspend fun doWork(): Result {
        // Turned off since this run was queued.
        if (!prefs.backgroundUpdateNotifications.get()) return Result.success()

        // A failed manager check does not stop the source check; it is only counted as a failure
        // below.
        val manager = managerUpdateRepository.check()
        if (manager is AppUpdateCheck.Available) {
            notifications.showManagerUpdateNotification(manager.asset.version)
        }

        // Newer source releases are only listed, not downloaded.
        val sources = patchBundleRepository.updateCheckAndAwait(install = false, quiet = true)
        if (sources == BundleUpdateResult.UpdatesAvailable) {
            val pending = patchBundleRepository.pendingUpdates.value
            // With exactly one pending source, the notification names it and carries its uid. With
            // several, the name is null and the uid 0. A uid missing from sources keeps its uid
            // but has a null name.
            val single = pending.entries.singleOrNull()
            val name = single?.let { (uid, _) -> patchBundleRepository.sources.value.find { it.uid == uid }?.displayTitle }
            notifications.showBundleUpdateNotification(name, single?.key ?: 0)
        }

        // NoInternet counts as a failure too, so the run is retried instead of reported as done.
        val failed = manager == AppUpdateCheck.Failed ||
            sources == BundleUpdateResult.Error || sources == BundleUpdateResult.NoInternet
        return if (failed) Result.retry() else Result.success()
    }

    companion object {
        private const val WORK_NAME = "landadex_update_check"

        /** Runs the check every [interval] while the device is online, replacing an earlier schedule. */
        fun schedule(context: Context, interval: ScheduleInterval) {
            // The period is given in minutes; HOURS_6, for example, gives a period of 360 minutes.
            val request = PeriodicWorkRequestBuilder<UpdateCheckWorker>(interval.minutes, TimeUnit.MINUTES)
                .setConstraints(
                    Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
                )
                .build()
            // UPDATE changes an already scheduled check to the new interval instead of queuing a
            // second one under the same name.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
        }

        fun cancel(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(WORK_NAME)
        }
    }
}
