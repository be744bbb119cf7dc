/*
 * Builds and posts three kinds of notification: an app update, a bundle update, and a notice that
 * a mounted app was replaced. Each public method builds its title and text from string resources
 * and hands them to postNotification with a channel id, a fixed notification id and an optional
 * action button. Tap targets are PendingIntents from NotificationIntents.activity, kept apart by
 * request codes 1, 3 and 4 or by the package name's hash. Mount notices are tagged by package, so
 * several can be shown at once under id 2007.
 */
package app.landadex.manager.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import androidx.core.app.NotificationCompat
import app.landadex.manager.R

class UpdateNotifications(
    private val context: Context
) {
    /**
     * Resolved on the first post only. The !! throws if the system returns no NotificationManager.
     */
    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(NotificationManager::class.java)!!
    }

    fun showManagerUpdateNotification(versionName: String?) {
        val title = context.getString(R.string.home_update_available)
        // A null or blank version reuses the generic title string, so the text never contains an
        // empty version.
        val text = if (versionName.isNullOrBlank()) {
            context.getString(R.string.home_update_available)
        } else {
            context.getString(R.string.notification_update_text, versionName)
        }

        postNotification(
            channelId = "landadex_manager_updates",
            title = title,
            text = text,
            id = 2001,
            action = NotificationCompat.Action.Builder(
                R.drawable.ic_notification,
                context.getString(R.string.whats_new),
                buildManagerChangelogIntent()
            ).build()
        )
    }

    /**
     * Both parameters have defaults, so a call with no arguments shows the unversioned text and
     * passes uid 0 into the changelog intent.
     */
    fun showBundleUpdateNotification(
        bundleName: String? = null,
        bundleUid: Int = 0
    ) {
        val title = context.getString(R.string.notification_bundle_update_title)
        val text = if (bundleName.isNullOrBlank()) {
            context.getString(R.string.notification_bundle_update_text_unversioned)
        } else {
            context.getString(R.string.notification_update_text, bundleName)
        }

        postNotification(
            channelId = "landadex_fcm_updates",
            title = title,
            text = text,
            id = 2002,
            action = NotificationCompat.Action.Builder(
                R.drawable.ic_notification,
                context.getString(R.string.whats_new),
                buildBundleChangelogIntent(bundleUid)
            ).build()
        )
    }

    fun showMountReplacedNotification(
        packageName: String,
        appName: String,
        patchesVersion: String,
        patchedAt: String
    ) {
        // The channel is created right before posting. This class never creates the two update
        // channels, so they must already exist.
        NotificationChannels.createMountedApps(context)

        postNotification(
            channelId = "landadex_mounted_apps",
            title = context.getString(R.string.notification_mount_replaced_title, appName),
            text = context.getString(R.string.notification_mount_replaced_text, patchesVersion, patchedAt),
            id = 2007,
            // Tagged per package so each mounted app keeps its own notification
            tag = packageName,
            intent = NotificationIntents.activity(context, packageName.hashCode()) {
                // The request code is the package name's hash, so different packages usually get
                // separate PendingIntents. The extra names which app's info to open.
                action = "app.landadex.manager.action.SHOW_APP_INFO"
                putExtra("app_info_package", packageName)
            }
        )
    }

    private fun postNotification(
        channelId: String,
        title: String,
        text: String,
        id: Int,
        action: NotificationCompat.Action? = null,
        tag: String? = null,
        intent: PendingIntent = buildOpenAppIntent()
    ) {
        val notification: Notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(intent)
            .setAutoCancel(true)
            .apply {
                // The button is added only when an action is supplied; the mount notice passes
                // none.
                action?.let(::addAction)
            }
            .build()

        // A notification is keyed by its tag and id, so posting the same pair again replaces the
        // earlier one. With a null tag, each update type has a single slot.
        notificationManager.notify(tag, id, notification)
    }

    private fun buildBundleChangelogIntent(bundleUid: Int): PendingIntent {
        return NotificationIntents.activity(context, 3) {
            action = "app.landadex.manager.action.SHOW_BUNDLE_CHANGELOG"
            putExtra("changelog_bundle_uid", bundleUid)
        }
    }

    private fun buildManagerChangelogIntent(): PendingIntent {
        return NotificationIntents.activity(context, 4) {
            action = "app.landadex.manager.action.SHOW_MANAGER_CHANGELOG"
        }
    }

    private fun buildOpenAppIntent(): PendingIntent {
        return NotificationIntents.activity(context, 1) {
            // This is the default tap target for both update notifications. It opens the app with
            // a flag asking for an update check.
            putExtra("trigger_update_check", true)
        }
    }
}
