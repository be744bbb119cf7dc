package app.landadex.manager.domain.manager

/** The order of the Sources page; stored by name in `sourceBundleSortMode`. */
enum class SourceBundleSortMode {
    MANUAL,
    NAME_ASC,
    NAME_DESC
}
