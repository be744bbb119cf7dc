/*
 * Builds and posts the patching notifications: the ongoing progress notification, single and batch
 * result notifications, and an install confirmation prompt. ongoing returns a Notification without
 * posting it, and isOngoingShown finds it by NOTIFICATION_ID_ONGOING. The other show methods post
 * directly through getNotificationManager, each under its own fixed id, so a repeat call replaces
 * the earlier notification. Result and install notifications share one channel, and the ongoing
 * one uses another. Live Update styling is added only when OngoingContent.live is set and the
 * device runs API 36 or later.
 */
package app.landadex.manager.notification

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.graphics.drawable.IconCompat
import app.landadex.manager.R

internal object PatchingNotifications {

    /**
     * This id is not private, so whoever posts the ongoing notification can use the id that
     * isOngoingShown searches for.
     */
    const val NOTIFICATION_ID_ONGOING = 1
    private const val NOTIFICATION_ID_RESULT = 2
    /**
     * It is separate from NOTIFICATION_ID_RESULT, so a batch summary and a single result can be
     * visible together.
     */
    private const val NOTIFICATION_ID_BATCH_RESULT = 2005
    /**
     * It is also the PendingIntent request code in showInstallConfirmation.
     */
    private const val NOTIFICATION_ID_INSTALL = 2006

    /**
     * The foreground service type to request at runtime.
     * On API 34+ the dataSync type the manifest declares is requested; on older APIs no type is passed.
     */
    fun getForegroundServiceType(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
        } else {
            0
        }

    /** PendingIntent that opens the main activity — used by both the ongoing and the results notifications. */
    fun patcherIntent(context: Context) =
        NotificationIntents.activity(
            context = context,
            requestCode = 0,
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP,
        )

    // ------------------- Ongoing notifications -------------------

    fun ongoing(context: Context, content: OngoingContent): Notification {
        // This is the patching channel, while showResult and showInstallConfirmation post to a
        // separate results channel.
        val builder = NotificationCompat.Builder(context, "landadex-patcher-patching")
            .setContentTitle(content.title)
            .setContentText(content.text)
            .apply {
                // Progress (3, 10) gives the subtext "3 / 10" and a bar at 3 of 10, because
                // setProgress takes the maximum first and the current value second.
                content.patchProgress?.let { (current, total) ->
                    setSubText("$current / $total")
                    setProgress(total, current, false)
                }
            }
        // Both checks are needed, since applyLiveUpdate requires API 36 and live alone does not
        // guarantee that.
        if (content.live && Build.VERSION.SDK_INT >= BAKLAVA)
            applyLiveUpdate(builder, content.patchProgress)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            // On API 31+ this asks the system to show the foreground notification at once rather
            // than deferring it.
            builder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)

        return builder
            .setSmallIcon(IconCompat.createWithResource(context, R.drawable.ic_notification))
            .setContentIntent(patcherIntent(context))
            .setCategory(Notification.CATEGORY_SERVICE)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .build()
    }

    /**
     * It is true only while this app has a notification posted under NOTIFICATION_ID_ONGOING.
     */
    fun isOngoingShown(context: Context): Boolean =
        context.getNotificationManager()
            .activeNotifications
            .any { it.id == NOTIFICATION_ID_ONGOING }

    /** Apply Android 16 Live Update properties (ProgressStyle + shortCriticalText chip). */
    @RequiresApi(BAKLAVA)
    fun applyLiveUpdate(builder: NotificationCompat.Builder, patchProgress: Pair<Int, Int>?) {
        val style = NotificationCompat.ProgressStyle()
        if (patchProgress != null) {
            val (current, total) = patchProgress
            // One segment of length total makes the whole bar a single track, and coerceAtLeast(1)
            // keeps that length positive when total is 0.
            style.setProgressSegments(
                listOf(NotificationCompat.ProgressStyle.Segment(total.coerceAtLeast(1))),
            )
            style.setProgress(current)
            // For (3, 10) the status chip reads "3/10".
            builder.setShortCriticalText("$current/$total")
        } else {
            style.setProgressIndeterminate(true)
        }
        builder.setStyle(style)
        // This extra asks for promotion to a Live Update, and it is set even when progress is
        // indeterminate.
        builder.addExtras(
            Bundle().apply { putBoolean("android.requestPromotedOngoing", true) },
        )
    }

    // ------------------- Background results -------------------

    fun showPatchResult(context: Context, success: Boolean, silent: Boolean) {
        // It shares an id with showPatchFailure, so each new single result replaces the previous
        // one.
        showResult(
            context = context,
            id = NOTIFICATION_ID_RESULT,
            success = success,
            text = context.getText(R.string.patcher_notification_text),
            intent = patcherIntent(context),
            silent = silent,
        )
    }

    fun showPatchFailure(context: Context, text: CharSequence) {
        showResult(
            context = context,
            id = NOTIFICATION_ID_RESULT,
            success = false,
            text = text,
            intent = patcherIntent(context),
            silent = false,
        )
    }

    fun showBatchResult(
        context: Context,
        successCount: Int,
        failCount: Int,
        skipCount: Int,
        silent: Boolean,
    ) {
        // The batch counts as a success when at least one item succeeded, so 0 succeeded, 2 failed
        // and 1 skipped shows the failure icon and title. Request code 2 plus the custom action
        // keep this PendingIntent apart from patcherIntent's.
        showResult(
            context = context,
            id = NOTIFICATION_ID_BATCH_RESULT,
            success = successCount > 0,
            text = context.getString(
                R.string.batch_patch_summary,
                successCount.toString(),
                failCount.toString(),
                skipCount.toString(),
            ),
            intent = NotificationIntents.activity(
                context = context,
                requestCode = 2,
            ) { action = "app.landadex.manager.action.SHOW_BATCH_RESULT" },
            silent = silent,
        )
    }

    fun showResult(
        context: Context,
        id: Int,
        success: Boolean,
        text: CharSequence,
        intent: PendingIntent,
        silent: Boolean,
    ) {
        // success picks the icon, color and title together. BigTextStyle lets long text expand,
        // and auto-cancel removes the notification when it is tapped.
        val notification = NotificationCompat.Builder(
            context,
            "landadex_patching_results",
        )
            .setSmallIcon(
                if (success) R.drawable.ic_notification_done else R.drawable.ic_notification_failed,
            )
            .setColor(
                context.getColor(
                    if (success) R.color.notification_success else R.color.notification_failure,
                ),
            )
            .setContentTitle(
                context.getString(
                    if (success) R.string.patcher_complete_title else R.string.patcher_failed_title,
                ),
            )
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setContentIntent(intent)
            .setAutoCancel(true)
            .setSilent(silent)
            .build()

        // Posting under an id that is already shown replaces that notification.
        context.getNotificationManager().notify(id, notification)
    }

    /**
     * This clears both kinds of result but leaves the ongoing and install notifications in place.
     */
    fun cancelResults(context: Context) {
        val manager = context.getNotificationManager()
        manager.cancel(NOTIFICATION_ID_RESULT)
        manager.cancel(NOTIFICATION_ID_BATCH_RESULT)
    }

    // ------------------- Install confirmation -------------------

    fun showInstallConfirmation(context: Context, intent: Intent) {
        // The caller's intent is wrapped as given, and FLAG_UPDATE_CURRENT makes a later call
        // replace the extras of the existing PendingIntent with this request code.
        val pendingIntent = PendingIntent.getActivity(
            context,
            NOTIFICATION_ID_INSTALL,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )

        // This uses the framework Notification.Builder with a channel id rather than
        // NotificationCompat.
        Notification.Builder(context, "landadex_patching_results")
            .setContentTitle(context.getString(R.string.installer_confirm_notification_title))
            .setContentText(context.getString(R.string.installer_confirm_notification_text))
            .setSmallIcon(Icon.createWithResource(context, R.drawable.ic_notification))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
            .let {
                context.getNotificationManager().notify(
                    NOTIFICATION_ID_INSTALL,
                    it,
                )
            }
    }

    /**
     * It cancels the prompt by the same id showInstallConfirmation posted it under.
     */
    fun cancelInstallConfirmation(context: Context) =
        context.getNotificationManager().cancel(NOTIFICATION_ID_INSTALL)

    /**
     * The !! throws if the system returns no NotificationManager.
     */
    fun Context.getNotificationManager(): NotificationManager =
        getSystemService(NotificationManager::class.java)!!

    /** Android 16, which the compile SDK here doesn't name yet. */
    private const val BAKLAVA = 36
}
