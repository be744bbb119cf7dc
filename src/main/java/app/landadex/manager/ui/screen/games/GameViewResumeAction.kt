/*
 * No-argument callback that resumes the held game state when invoked.
 */
package app.landadex.manager.ui.screen.games

internal class GameViewResumeAction(private val state: MiniGameStateBase) : () -> Unit {
    override fun invoke() {
        state.resume()
    }
}
