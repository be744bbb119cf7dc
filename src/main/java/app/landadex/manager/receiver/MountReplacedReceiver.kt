/*
 * Handles a broadcast that names a package and checks, on the IO dispatcher, whether an app
 * recorded as mount-installed now has a different version name. If it does, a notification is
 * posted. The repository, package manager, notification service and application scope are injected
 * through Koin. goAsync keeps the broadcast open until the coroutine ends.
 */
package app.landadex.manager.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.notification.UpdateNotifications
import app.landadex.manager.util.AppCoroutineScope
import app.landadex.manager.util.PM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MountReplacedReceiver : BroadcastReceiver(), KoinComponent {
    val installedAppRepository: InstalledAppRepository by inject()
    val pm: PM by inject()
    val notificationManager: UpdateNotifications by inject()
    val applicationScope: AppCoroutineScope by inject()

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without a package extra is dropped before goAsync, so no pending result is
        // left open.
        val packageName = intent.getStringExtra("package") ?: return
        val pendingResult = goAsync()
        applicationScope.launch(Dispatchers.IO) {
            try {
                val installedApp = installedAppRepository.get(packageName) ?: return@launch
                // Apps recorded with any other install type are skipped.
                if (installedApp.installType != InstallType.MOUNT) return@launch
                val newPackageInfo = pm.getPackageInfo(packageName) ?: return@launch
                val replacedVersion = newPackageInfo.versionName ?: return@launch
                // Equal versions mean there was no replacement. For example, stored 1.2 and
                // installed 1.2 returns here, while installed 1.3 goes on to the notification.
                if (replacedVersion == installedApp.version) return@launch
                // The new installed version goes in as patchesVersion and the stored version as
                // patchedAt.
                notificationManager.showMountReplacedNotification(
                    packageName = packageName,
                    appName = pm.label(newPackageInfo),
                    patchesVersion = replacedVersion,
                    patchedAt = installedApp.version
                )
            } finally {
                // finish runs on every exit path, including the early returns and any exception.
                pendingResult.finish()
            }
        }
    }
}
