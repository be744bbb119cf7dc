/*
 * Immutable record of one bundle choice: uid, title, patch count, optional recommended version.
 */
package app.landadex.manager.ui.screen.home

data class SimpleBundleCandidate(
    val uid: Int,
    val displayTitle: String,
    val patchCount: Int,
    val recommendedVersion: String?
)
