/*
 * Immutable pipe record with horizontal position, gap centre and passed flag.
 */
package app.landadex.manager.ui.screen.games

data class FlappyPipe(val x: Float, val gapCenter: Float, val passed: Boolean = false)
