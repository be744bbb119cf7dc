package app.landadex.manager.ui.screen.shared

/**
 * Destination requested by dragging the fast-scroll scrollbar: the row [index], a pixel
 * [offset] and, optionally, the [label] of the row being sought.
 */
data class ScrollbarSeekTarget(
    val index: Int,
    val offset: Int = 0,
    val label: String? = null,
)
