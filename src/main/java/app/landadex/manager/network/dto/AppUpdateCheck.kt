/*
 * Three possible update-check results; only Available carries a release asset.
 */
package app.landadex.manager.network.dto

sealed interface AppUpdateCheck {
    data object UpToDate : AppUpdateCheck
    data object Failed : AppUpdateCheck
    data class Available(val asset: ReleaseAsset) : AppUpdateCheck
}
