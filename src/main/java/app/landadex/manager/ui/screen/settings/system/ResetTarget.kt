package app.landadex.manager.ui.screen.settings.system

/**
 * Data class, so two targets are equal only when package name and bundle uid both match.
 */
data class ResetTarget(val packageName: String, val bundleUid: Int)
