/*
 * Wraps a manager Logger as the patcher library's Logger, sending each patcher log line to the
 * manager method for the level of the same name.
 */
package app.landadex.manager.patcher.logger

import app.landadex.patcher.logging.LogLevel as PatcherLogLevel
import app.landadex.patcher.logging.Logger as PatcherLogger

fun Logger.toPatcherLogger(): PatcherLogger {
    // Kept under its own name because this inside the object below means the new patcher logger.
    val managerLogger = this
    return object : PatcherLogger {
        override fun log(level: PatcherLogLevel, message: String) {
            when (level) {
                PatcherLogLevel.TRACE -> managerLogger.trace(message)
                PatcherLogLevel.INFO -> managerLogger.info(message)
                PatcherLogLevel.WARN -> managerLogger.warn(message)
                PatcherLogLevel.ERROR -> managerLogger.error(message)
            }
        }
    }
}
