package app.landadex.manager.ui.screen.patcher

/**
 * Headline text of the usage panel with an optional suffix.
 */
data class UsageHeadline(
    val text: String,
    val suffix: String?,
    /** Identity key of the headline, if any. */
    val key: Any?
)
