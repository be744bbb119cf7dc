package app.landadex.manager.ui.screen.games

internal class MiniGameSelectAction(private val state: MiniGameState) : (MiniGame) -> Unit {
    /**
     * Forwards the picked game to state.openGame so it becomes active.
     */
    override fun invoke(game: MiniGame) {
        state.openGame(game)
    }
}
