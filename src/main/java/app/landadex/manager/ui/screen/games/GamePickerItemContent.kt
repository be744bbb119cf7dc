/*
 * Renders the grid cell at an index as a GamePickerCard for that MiniGame, whose click hands the
 * game to onSelect.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

internal class GamePickerItemContent(
    private val items: List<MiniGame>,
    private val onSelect: (MiniGame) -> Unit,
) {
    @Composable
    fun invoke(scope: LazyGridItemScope, index: Int) {
        val game = items[index]
        GamePickerCard(game, { onSelect(game) })
    }
}
