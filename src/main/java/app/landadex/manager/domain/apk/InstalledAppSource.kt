/*
 * Describes whether a stock base install exists and which APK and version back it.
 */
package app.landadex.manager.domain.apk

/**
 * Installed base package source facts.
 */
data class InstalledAppSource(
    val hasStockInstall: Boolean = false,
    val apk: InstalledApkInfo? = null,
    val version: String? = null,
) {
    companion object {
        val None = InstalledAppSource()
    }
}
