/*
 * Registers the app's notification channels with the system NotificationManager. create builds
 * four channels through the channel helper and registers them in one batch call. createMountedApps
 * registers a fifth channel on its own, only when that method is called. The id constants are what
 * notifications must use to post into each channel.
 */
package app.landadex.manager.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import app.landadex.manager.R;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class NotificationChannels {
    /**
     * Each id is the channel's lasting key, so changing a value here registers a separate new
     * channel and leaves the old one in place.
     */
    public static final String MANAGER_UPDATES = "landadex_manager_updates";
    public static final String MOUNTED_APPS = "landadex_mounted_apps";
    public static final String PATCH_UPDATES = "landadex_fcm_updates";
    public static final String PATCHER = "landadex-patcher-patching";
    public static final String PATCHING_RESULTS = "landadex_patching_results";
    public static final NotificationChannels INSTANCE = new NotificationChannels();

    /**
     * nameRes is the name resource, descriptionRes the description resource.
     */
    public static NotificationChannel channel(Context context, String id, int nameRes, int descriptionRes, int importance) {
        // The name and description are resolved from resources when this runs, so they follow the
        // locale in effect at that moment.
        NotificationChannel notificationChannel = new NotificationChannel(id, context.getString(nameRes), importance);
        notificationChannel.setDescription(context.getString(descriptionRes));
        return notificationChannel;
    }

    public static void create(@NotNull Context context) {
        // Manager updates and patch updates both use high importance with vibration on.
        NotificationChannel managerUpdates = channel(context, MANAGER_UPDATES, R.string.notification_channel_manager_updates, R.string.notification_channel_manager_updates_description, NotificationManager.IMPORTANCE_HIGH);
        managerUpdates.enableVibration(true);

        NotificationChannel patchUpdates = channel(context, PATCH_UPDATES, R.string.notification_channel_patch_updates, R.string.notification_channel_patch_updates_description, NotificationManager.IMPORTANCE_HIGH);
        patchUpdates.enableVibration(true);

        // The patcher channel uses low importance, while the results channel uses the default
        // level.
        List<NotificationChannel> channels = CollectionsKt.listOf(
                managerUpdates,

                patchUpdates,

                channel(context, PATCHER, R.string.patching, R.string.notification_channel_patcher_description, NotificationManager.IMPORTANCE_LOW),

                channel(context, PATCHING_RESULTS, R.string.notification_channel_patching_results, R.string.notification_channel_patching_results_description, NotificationManager.IMPORTANCE_DEFAULT)
        );

        // All four channels are registered in a single call, and calling it again with the same
        // ids reuses the existing channels.
        context.getSystemService(NotificationManager.class).createNotificationChannels(channels);
    }

    /**
     * Kept apart from create, so this channel exists only once this method has been called.
     */
    public static void createMountedApps(@NotNull Context context) {
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel(context, MOUNTED_APPS, R.string.notification_channel_mounted_apps, R.string.notification_channel_mounted_apps_description, NotificationManager.IMPORTANCE_DEFAULT));
    }
}
