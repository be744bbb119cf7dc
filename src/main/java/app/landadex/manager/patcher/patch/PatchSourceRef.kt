package app.landadex.manager.patcher.patch

/**
 * A patch source named in the patcher log: its name and version.
 */
data class PatchSourceRef(val name: String, val version: String?)
