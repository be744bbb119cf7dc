package app.landadex.manager.ui.screen.shared

/**
 * Older releases of a source, loaded on demand through [onLoad]. [isPending] is true while [entries] is null
 * and nothing is loading or has failed yet.
 */
data class OlderReleases(
    val entries: List<Any>?,
    val isLoading: Boolean,
    val isFailed: Boolean,
    val onLoad: () -> Unit,
) {
    /**
     * A failed load is never pending, so this flag alone never triggers a retry.
     */
    val isPending: Boolean
        get() = entries == null && !isLoading && !isFailed
}
