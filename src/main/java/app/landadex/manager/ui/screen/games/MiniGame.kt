/*
 * Lists the eight mini-games in the order the picker shows them, each with its title and subtitle
 * strings, icon, accent colour, board shape and timing. MiniGameState stores high scores under
 * each constant's name, so renaming a constant starts its high score again from 0.
 */
package app.landadex.manager.ui.screen.games

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

import app.landadex.manager.R

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Apps
import com.composables.icons.materialsymbols.rounded.Bookmarks
import com.composables.icons.materialsymbols.rounded.Gradient
import com.composables.icons.materialsymbols.rounded.Layers
import com.composables.icons.materialsymbols.rounded.Rocket_launch
import com.composables.icons.materialsymbols.rounded.Science
import com.composables.icons.materialsymbols.rounded.Swap_vert
import com.composables.icons.materialsymbols.rounded.Widgets

/**
 * The mini-games, in the order the picker lists them: their names, icon and accent, the width
 * to height ratio of their board, and whether they run in real time (and can be paused).
 */
enum class MiniGame(
    @param:StringRes val titleRes: Int,
    @param:StringRes val subtitleRes: Int,
    private val iconOf: () -> ImageVector,
    val accent: Color,
    val aspectRatio: Float,
    val realTime: Boolean,
) {
    /**
     * aspectRatio is width over height: 1f is square, DINO's 2f is twice as wide as it is tall,
     * and BLOCKS' 0.5f is twice as tall as it is wide. realTime is false for the turn-based
     * GAME_2048, MINER and PAIRS.
     */
    GAME_2048(R.string.mini_game_2048, R.string.mini_game_2048_subtitle, { MaterialSymbols.Rounded.Apps }, Color(0xFFEDC22E), 1f, false),
    FLAPPY(R.string.mini_game_flappy, R.string.mini_game_flappy_subtitle, { MaterialSymbols.Rounded.Rocket_launch }, Color(0xFF4FC3F7), 0.6f, true),
    SNAKE(R.string.mini_game_snake, R.string.mini_game_snake_subtitle, { MaterialSymbols.Rounded.Gradient }, Color(0xFF66BB6A), 1f, true),
    DINO(R.string.mini_game_dino, R.string.mini_game_dino_subtitle, { MaterialSymbols.Rounded.Swap_vert }, Color(0xFFFFA726), 2f, true),
    BLOCKS(R.string.mini_game_blocks, R.string.mini_game_blocks_subtitle, { MaterialSymbols.Rounded.Widgets }, Color(0xFFAB47BC), 0.5f, true),
    BRICKS(R.string.mini_game_bricks, R.string.mini_game_bricks_subtitle, { MaterialSymbols.Rounded.Layers }, Color(0xFFEF5350), 0.75f, true),
    MINER(R.string.mini_game_miner, R.string.mini_game_miner_subtitle, { MaterialSymbols.Rounded.Science }, Color(0xFF78909C), 1f, false),
    PAIRS(R.string.mini_game_pairs, R.string.mini_game_pairs_subtitle, { MaterialSymbols.Rounded.Bookmarks }, Color(0xFFEC407A), 1f, false);

    /**
     * Calls the stored lambda on each read, so the icon vector is only fetched when something asks
     * for it.
     */
    val icon: ImageVector get() = iconOf()
}
