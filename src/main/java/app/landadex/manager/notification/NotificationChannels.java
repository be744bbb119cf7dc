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
     * Channel ids identify the channels to Android. Renaming one registers a new channel and
     * leaves the old one, along with the user's settings for it, in place.
     */
    public static final String MANAGER_UPDATES = "landadex_manager_updates";
    public static final String MOUNTED_APPS = "landadex_mounted_apps";
    public static final String PATCH_UPDATES = "landadex_fcm_updates";
    public static final String PATCHER = "landadex-patcher-patching";
    public static final String PATCHING_RESULTS = "landadex_patching_results";
    public static final NotificationChannels INSTANCE = new NotificationChannels();

    /**
     * i is the name resource, i2 the description resource, and i3 the importance. Here 4, 3 and 2
     * are IMPORTANCE_HIGH, IMPORTANCE_DEFAULT and IMPORTANCE_LOW.
     */
    public static NotificationChannel channel(Context context, String str, int i, int i2, int i3) {
        NotificationChannel notificationChannel = new NotificationChannel(str, context.getString(i), i3);
        notificationChannel.setDescription(context.getString(i2));
        return notificationChannel;
    }

    /**
     * Registers every channel except MOUNTED_APPS, which only createMountedApps creates.
     * Re-registering an existing id updates its name and description, but Android keeps the
     * importance and vibration already set for it.
     */
    public static void create(@NotNull Context context) {
        NotificationChannel managerUpdates = channel(context, MANAGER_UPDATES, R.string.notification_channel_manager_updates, R.string.notification_channel_manager_updates_description, 4);
        managerUpdates.enableVibration(true);

        NotificationChannel patchUpdates = channel(context, PATCH_UPDATES, R.string.notification_channel_patch_updates, R.string.notification_channel_patch_updates_description, 4);
        patchUpdates.enableVibration(true);

        List<NotificationChannel> channels = CollectionsKt.listOf(
                managerUpdates,

                patchUpdates,

                channel(context, PATCHER, R.string.patching, R.string.notification_channel_patcher_description, 2),

                channel(context, PATCHING_RESULTS, R.string.notification_channel_patching_results, R.string.notification_channel_patching_results_description, 3)
        );

        NotificationManager systemService = context.getSystemService(NotificationManager.class);
        systemService.createNotificationChannels(channels);
    }

    public static void createMountedApps(@NotNull Context context) {
        NotificationManager systemService = context.getSystemService(NotificationManager.class);
        String channel = MOUNTED_APPS;
        systemService.createNotificationChannel(channel(context, channel, R.string.notification_channel_mounted_apps, R.string.notification_channel_mounted_apps_description, 3));
    }
}
