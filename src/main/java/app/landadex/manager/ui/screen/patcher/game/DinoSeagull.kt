/*
 * Immutable seagull record of an x, y position and a wing phase, with value equality and copy.
 */
package app.landadex.manager.ui.screen.patcher.game

data class DinoSeagull(
    val x: Float,
    val y: Float,
    val wingPhase: Float,
)
