package app.landadex.patcher.patch

/**
 * A failure of a patch or of the patcher while patching.
 */
open class PatchException(message: String?, cause: Throwable? = null) : Exception(message, cause)
