package app.landadex.manager.ui.screen.patcher.game

/**
 * All fields are val, so each change to a pipe means a new instance.
 */
data class FlappyPipe(
    val x: Float,
    val gapCenter: Float,   // vertical center of the gap
    val passed: Boolean = false,
)
