/*
 * Reads the system's records of why this app's past processes ended, and formats one record as
 * text. processExits fetches the records from ActivityManager. describe maps a record's reason to
 * a phrase, then adds its non-blank description and, when rss is positive, its memory figures.
 */
package app.landadex.manager.util

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import androidx.core.content.getSystemService

/**
 * Zero for maxNum or pid means no limit on the count and all processes of this package.
 */
fun processExits(
    context: Context,
    maxNum: Int = 0,
    pid: Int = 0,
) = context.getSystemService<ActivityManager>()!!
    .getHistoricalProcessExitReasons(context.packageName, pid, maxNum)

/**
 * Formats a [ApplicationExitInfo] as a comma-separated summary.
 */
fun ApplicationExitInfo.describe(): String {
    val base = when (reason) {
        ApplicationExitInfo.REASON_EXIT_SELF -> "exited with $status"
        ApplicationExitInfo.REASON_SIGNALED -> "killed by signal $status"
        ApplicationExitInfo.REASON_CRASH -> "crash"
        ApplicationExitInfo.REASON_CRASH_NATIVE -> "native crash"
        ApplicationExitInfo.REASON_LOW_MEMORY -> "killed for low memory"
        ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> "killed for excessive resource usage"
        ApplicationExitInfo.REASON_USER_REQUESTED -> "stopped by the user"

        else -> "ended for reason $reason"
    }
    // pss and rss are in kilobytes, so shl(10) multiplies each by 1024 before conversion.
    val memory = "" +
            "${bytesToMebibytes(pss.shl(10))}" +
            "${bytesToMebibytes(rss.shl(10))}"

    return listOfNotNull(
        base,
        description?.takeIf(String::isNotBlank),
        memory.takeIf { rss > 0L },
    ).joinToString(", ")
}
