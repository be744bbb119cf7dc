package app.landadex.manager.patcher.runtime

/** The patcher in the JVM runtime could not be started. */
class JvmUnavailableException(message: String, cause: Throwable? = null) : Exception(message, cause)
