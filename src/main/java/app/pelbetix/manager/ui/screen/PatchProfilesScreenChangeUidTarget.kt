/*
 * Carries a profile id with a bundle uid and optional bundle name.
 */
package app.pelbetix.manager.ui.screen

data class ChangeUidTarget(
    val profileId: Int,
    val bundleUid: Int,
    val bundleName: String?
)
