package app.landadex.manager.util

/**
 * One titled group of a changelog entry's items, such as its features or its fixes.
 *
 * @property kind Which group this is.
 * @property items The group's lines, in their written order.
 */
data class ChangelogSection(
    val kind: Kind,
    val items: List<ChangelogItem>,
) {
    /** The groups a changelog sorts its changes into. */
    enum class Kind { FEATURES, FIXES, OTHER }
}
