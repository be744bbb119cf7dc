/*
 * Pairs a list position with a text label.
 */
package app.landadex.manager.ui.screen.shared

data class ScrollTarget(
    val listIndex: Int,
    val label: String,
)
