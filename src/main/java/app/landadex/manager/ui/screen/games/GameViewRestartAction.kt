/*
 * No-argument callback that restarts the held game state when invoked.
 */
package app.landadex.manager.ui.screen.games

internal class GameViewRestartAction(private val state: MiniGameStateBase) : () -> Unit {
    override fun invoke() {
        state.restart()
    }
}
