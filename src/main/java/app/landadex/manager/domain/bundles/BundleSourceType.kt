package app.landadex.manager.domain.bundles

/** Where a patch source comes from, as shown on its badge. */
enum class BundleSourceType {
    /** The project's own source that the manager starts with. */
    PreInstalled,

    /** A source the user added by its link. */
    Remote,

    /** A bundle file the user imported. */
    Local,
}
