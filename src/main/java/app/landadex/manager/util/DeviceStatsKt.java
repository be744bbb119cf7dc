/*
 * Gathers a snapshot of memory figures from ActivityManager and free and total space from StatFs
 * into one DeviceStats, returning null if any step throws.
 */
package app.landadex.manager.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

public abstract class DeviceStatsKt {
    public static final DeviceStats deviceStats(Context context) {
        try {
            ActivityManager activityManager = context.getSystemService(ActivityManager.class);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            StatFs storage = new StatFs(context.getFilesDir().getAbsolutePath());
            // The storage counts describe the filesystem that holds the app's files directory.
            return new DeviceStats(memoryInfo.availMem, memoryInfo.totalMem, memoryInfo.lowMemory, memoryInfo.threshold, storage.getAvailableBytes(), storage.getTotalBytes());
        } catch (Throwable th) {
            return null;
        }
    }
}
