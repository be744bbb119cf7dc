package app.landadex.manager.ui.screen.games

internal class MiniGameSelectAction(private val state: MiniGameState) : (MiniGame) -> Unit {
    /**
     * Forwards the picked game to state.selectGame so it becomes active.
     */
    override fun invoke(game: MiniGame) {
        state.selectGame(game)
    }
}
