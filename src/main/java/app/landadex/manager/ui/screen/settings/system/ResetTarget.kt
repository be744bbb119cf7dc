package app.landadex.manager.ui.screen.settings.system

/** What a reset of saved selections clears: all of one app's, or those of one source for it. */
sealed interface ResetTarget {
    data class Package(val packageName: String) : ResetTarget

    /**
     * Data class, so two targets are equal only when package name and bundle uid both match.
     */
    data class PackageBundle(val packageName: String, val bundleUid: Int) : ResetTarget
}
