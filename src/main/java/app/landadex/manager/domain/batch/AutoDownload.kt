package app.landadex.manager.domain.batch

/** What auto-download does for a batch item, or why it leaves it alone. */
enum class AutoDownload {
    /** Fetch the recommended version's APK. */
    FETCH,

    /** Nothing to fetch. */
    SKIP,

    /** The sources' versions can't be trusted for a comparison. */
    UNVERIFIABLE,

    /** The recommended version is the one already patched and installed. */
    IGNORED_VERSION,

    /** The mounted stock app is newer than the patches support. */
    STOCK_NEWER,

    /** A newer stock version is installed than the patches support. */
    INSTALL_NEWER,
}
