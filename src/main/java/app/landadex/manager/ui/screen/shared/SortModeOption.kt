package app.landadex.manager.ui.screen.shared

/**
 * value is of the list's sort key type (nullable keys fit too); equality compares both value and
 * title.
 */
data class SortModeOption<out T>(
    val value: T,
    val title: String
)
