/*
 * Immutable value holding a version name and installer label, either of which may be null.
 */
package app.landadex.manager.ui.screen.settings.system

data class HelperDetails(
    val versionName: String?,
    val installerLabel: String?
)
