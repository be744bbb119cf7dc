/*
 * Immutable obstacle record of a horizontal position and a height, with value equality and copy.
 */
package app.landadex.manager.ui.screen.patcher.game

data class DinoObstacle(
    val x: Float,
    val height: Float,
)
