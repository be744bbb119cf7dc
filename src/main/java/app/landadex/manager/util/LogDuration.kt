/*
 * Formats a duration for logs, cut to whole milliseconds: 1.2345s gives "1.234s".
 */
package app.landadex.manager.util

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

fun Duration.toLogString(): String {
    return inWholeMilliseconds.toDuration(DurationUnit.MILLISECONDS).toString()
}
