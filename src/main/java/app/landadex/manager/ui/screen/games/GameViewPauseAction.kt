/*
 * No-argument callback that pauses the held game state when invoked.
 */
package app.landadex.manager.ui.screen.games

internal class GameViewPauseAction(private val state: MiniGameStateBase) : () -> Unit {
    override fun invoke() {
        state.pause()
    }
}
