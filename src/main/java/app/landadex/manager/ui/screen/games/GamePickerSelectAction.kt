/*
 * Click callback that hands one fixed MiniGame to onSelect when invoked.
 */
package app.landadex.manager.ui.screen.games

internal class GamePickerSelectAction(
    private val onSelect: (MiniGame) -> Unit,
    private val game: MiniGame,
) : () -> Unit {
    override fun invoke() {
        onSelect(game)
    }
}
