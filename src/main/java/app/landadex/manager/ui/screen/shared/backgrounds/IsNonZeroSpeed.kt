package app.landadex.manager.ui.screen.shared.backgrounds

/**
 * True when [speed] is a non-zero value.
 */
internal fun isNonZeroSpeed(speed: Float): Boolean = speed != 0.0f
