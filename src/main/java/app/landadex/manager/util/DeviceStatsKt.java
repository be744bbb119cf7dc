package app.landadex.manager.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;

import kotlin.Result;
import kotlin.ResultKt;

public abstract class DeviceStatsKt {
    /**
     * Returns null instead of throwing if the memory or storage lookup fails.
     */
    public static final DeviceStats deviceStats(Context context) {
        Object result;
        Object stats;
        try {
            Result.Companion companion = Result.Companion;
            ActivityManager activityManager = context.getSystemService(ActivityManager.class);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            // Fills memoryInfo in place.
            activityManager.getMemoryInfo(memoryInfo);
            // Storage figures are for the volume that holds the app's files directory.
            StatFs storage = new StatFs(context.getFilesDir().getAbsolutePath());
            // Argument order: available memory, total memory, low-memory flag, threshold,
            // available storage, total storage.
            result = Result.constructor_impl(new DeviceStats(memoryInfo.availMem, memoryInfo.totalMem, memoryInfo.lowMemory, memoryInfo.threshold, storage.getAvailableBytes(), storage.getTotalBytes()));
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = Result.constructor_impl(
                    ResultKt.createFailure(th));
        }
        if (Result.isFailure_impl(result)) {
            stats = null;
        } else {
            stats = result;
        }
        return (DeviceStats) stats;
    }
}
