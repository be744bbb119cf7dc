package app.landadex.manager.ui.screen.shared

/**
 * Heading of one patch option: its title and description, state flags and a reset action.
 */
data class OptionHeading(
    val title: String,
    val description: String,
    val required: Boolean,
    val missing: Boolean,
    val changed: Boolean = false,
    val onReset: () -> Unit = {},
)
