/*
 * Groups scrollbar progress and thumb fraction with optional offset values that default to 0, 0
 * and 1.
 */
package app.landadex.manager.ui.screen.shared

data class ScrollbarMetrics(
    val progress: Float,
    val thumbFraction: Float,
    val scrollOffset: Float = 0f,
    val averageItemSize: Float = 0f,
    val maxScrollOffset: Float = 1f,
)
