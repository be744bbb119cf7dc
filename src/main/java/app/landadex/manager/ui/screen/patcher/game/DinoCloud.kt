/*
 * Immutable cloud record holding an x, y position and a scale; being a data class gives it value
 * equality and copy.
 */
package app.landadex.manager.ui.screen.patcher.game

data class DinoCloud(
    val x: Float,
    val y: Float,
    val scale: Float,
)
