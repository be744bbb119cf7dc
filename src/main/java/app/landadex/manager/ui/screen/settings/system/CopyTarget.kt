/*
 * Immutable value pairing a package name with a bundle uid and display name, equal only when all
 * three match.
 */
package app.landadex.manager.ui.screen.settings.system

data class CopyTarget(
    val packageName: String,
    val bundleUid: Int,
    val appDisplayName: String
)
