package app.landadex.manager.patcher.logger

import kotlinx.serialization.Serializable

/**
 * The severity of a line of the patcher log.
 */
@Serializable
enum class LogLevel {
    TRACE,
    INFO,
    WARN,
    ERROR,
}

/**
 * Receives the lines of the patcher log.
 */
interface Logger {
    fun log(level: LogLevel, message: String)

    fun trace(message: String) = log(LogLevel.TRACE, message)
    fun info(message: String) = log(LogLevel.INFO, message)
    fun warn(message: String) = log(LogLevel.WARN, message)
    fun error(message: String) = log(LogLevel.ERROR, message)
}

/**
 * The value of `key=value` in a log line such as `Build: manager=1.2 patcher=1.0.0`: the text after
 * `key=` up to the next ` name=` or the end of the line. Null if the line has no such field.
 */
fun logField(line: String, key: String): String? =
    Regex("(?:^|\\s)${Regex.escape(key)}=(.*?)(?=\\s+[\\w.]+=|$)").find(line)?.groupValues?.get(1)
