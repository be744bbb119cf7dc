package app.landadex.manager.domain.installer

import app.landadex.manager.ManagerApplication
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay

// Polls until a handed-off install reports completion. Only time spent while
// Landadex is in the foreground counts towards the timeout.

private val HANDED_OFF_INSTALL_TIMEOUT = 60.toDuration(DurationUnit.SECONDS)

private val HANDED_OFF_INSTALL_POLL = 1.toDuration(DurationUnit.SECONDS)

suspend fun awaitHandedOffInstall(binding: suspend () -> Boolean): Boolean {
    var elapsed = Duration.ZERO
    while (!binding()) {
        if (elapsed >= HANDED_OFF_INSTALL_TIMEOUT) return false
        delay(HANDED_OFF_INSTALL_POLL)
        // Background time never counts. In the foreground, binding is called at 0 to 60 seconds,
        // 61 times, before giving up.
        if (ManagerApplication.isInForeground) elapsed += HANDED_OFF_INSTALL_POLL
    }
    return true
}
