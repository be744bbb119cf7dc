package app.landadex.manager.util

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

object FilenameUtils {
    // Sorts by name in time order.
    private val stamp = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss")

    /** [name] with the time now before its extension: `a.json` → `a-2024-05-01_10-00-00.json`. */
    fun timestamped(name: String): String {
        val dot = name.lastIndexOf('.').takeIf { it > 0 } ?: name.length
        return name.substring(0, dot) + "-" + stamp.format(LocalDateTime.now()) + name.substring(dot)
    }
}
