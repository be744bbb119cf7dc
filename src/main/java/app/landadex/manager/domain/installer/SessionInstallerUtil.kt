package app.landadex.manager.domain.installer

import android.os.Build

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/** Interval between checks of an install session. */
val SESSION_WATCH_POLL = 2.toDuration(DurationUnit.SECONDS)

/** How long a watch waits after a session disappeared without a result. */
val SESSION_GONE_GRACE = 5.toDuration(DurationUnit.SECONDS)

/**
 * Whether the package can be updated by [ourPackage] without user confirmation.
 */
fun allowsSilentUpdate(sdkInt: Int, targetSdk: Int?, installerPackage: String?, updateOwner: String?, ourPackage: String): Boolean {
    // Both device and target must be API 31 or later; e.g. sdkInt 33 with targetSdk 30 gives
    // false.
    if (sdkInt < Build.VERSION_CODES.S) return false
    // An unknown target SDK or one below 31 does not qualify.
    if (targetSdk == null || targetSdk < Build.VERSION_CODES.S) return false
    // A recorded update owner decides; otherwise the installer package has to be us.
    return if (updateOwner != null) updateOwner == ourPackage
    else installerPackage == ourPackage
}
