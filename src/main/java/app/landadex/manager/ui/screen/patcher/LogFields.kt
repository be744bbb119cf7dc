package app.landadex.manager.ui.screen.patcher

import app.landadex.manager.patcher.logger.logField
import java.util.Locale

/**
 * The byte count in field [key] of a log line, as a short size such as `12.3 MB`; null when the
 * line has no such number.
 */
internal fun logBytes(line: String, key: String): String? {
    val bytes = logField(line, key)?.filter { it.isDigit() }?.toLongOrNull() ?: return null
    val units = listOf("B", "KB", "MB", "GB")
    var value = bytes.toDouble()
    var unit = 0
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return if (unit == 0) "$bytes B" else String.format(Locale.ROOT, "%.1f %s", value, units[unit])
}

/** Milliseconds as seconds with one decimal (`12345` gives `12.3`); null stays null. */
internal fun formatElapsed(millis: Long?): String? =
    millis?.let { String.format(Locale.ROOT, "%.1f", it / 1000.0) }
