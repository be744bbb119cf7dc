package app.pelbetix.manager.ui.viewmodel

/**
 * recommendedVersion is nullable, so users of this state must handle its absence.
 */
data class UnsupportedVersionDialogState(
    val packageName: String,
    val version: String,
    val recommendedVersion: String?,
    val allCompatibleVersions: List<String>
)
