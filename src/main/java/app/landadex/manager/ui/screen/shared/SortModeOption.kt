package app.landadex.manager.ui.screen.shared

/**
 * value is Any?, so any sort key (including null) fits; equality compares both value and title.
 */
data class SortModeOption(
    val value: Any?,
    val title: String
)
