package app.landadex.manager.ui.screen.shared

/** Window width buckets: phones, small tablets and foldables, large screens. */
enum class WindowWidthSizeClass { Compact, Medium, Expanded }

/** Window height buckets, with the same meaning as [WindowWidthSizeClass]. */
enum class WindowHeightSizeClass { Compact, Medium, Expanded }

/** The window's size classes, as [rememberWindowSize] reads them. */
data class WindowSize(
    val widthSizeClass: WindowWidthSizeClass,
    val heightSizeClass: WindowHeightSizeClass,
)
