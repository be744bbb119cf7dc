/*
 * Second no-argument callback that also restarts the held game state.
 */
package app.landadex.manager.ui.screen.games

internal class GameViewRestartAltAction(private val state: MiniGameStateBase) : () -> Unit {
    override fun invoke() {
        state.restart()
    }
}
