package app.landadex.patcher.logging

/**
 * The severity of a message of the patcher.
 */
enum class LogLevel {
    TRACE,
    INFO,
    WARN,
    ERROR,
}

/**
 * Receives the messages of the patcher.
 */
interface Logger {
    fun log(level: LogLevel, message: String)

    fun trace(message: String) = log(LogLevel.TRACE, message)
    fun info(message: String) = log(LogLevel.INFO, message)
    fun warn(message: String) = log(LogLevel.WARN, message)
    fun error(message: String) = log(LogLevel.ERROR, message)
}
