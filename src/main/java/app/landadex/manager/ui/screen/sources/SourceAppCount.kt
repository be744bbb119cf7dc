/*
 * Groups three app counts, with a shared all-zero NONE value.
 */
package app.landadex.manager.ui.screen.sources

/**
 * App availability
 */
data class SourceAppCount(
    val brought: Int,
    val listed: Int,
    val unseen: Int,
) {
    companion object {
        val NONE = SourceAppCount(0, 0, 0)
    }
}
