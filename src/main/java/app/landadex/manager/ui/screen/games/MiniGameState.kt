package app.landadex.manager.ui.screen.games

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The mini-games' states, kept for the whole app session so a game left while patching goes on
 * where it stopped, and the game open on the games page. High scores are stored per game.
 */
class MiniGameState(context: Context) {
    private val highScores = context.getSharedPreferences(HIGH_SCORES, Context.MODE_PRIVATE)

    private fun high(game: MiniGame) = highScores.getInt(game.name, 0)

    private fun store(game: MiniGame): (Int) -> Unit = { high ->
        highScores.edit().putInt(game.name, high).apply()
    }

    /** The game open on the page; null shows the picker. */
    var selectedGame by mutableStateOf<MiniGame?>(null)
        private set

    val game2048 = Game2048State(high(MiniGame.GAME_2048), store(MiniGame.GAME_2048))
    internal val flappy = FlappyGameState(high(MiniGame.FLAPPY), store(MiniGame.FLAPPY))
    internal val snake = SnakeGameState(high(MiniGame.SNAKE), store(MiniGame.SNAKE))
    internal val dino = DinoGameState(high(MiniGame.DINO), store(MiniGame.DINO))
    internal val blocks = BlocksGameState(high(MiniGame.BLOCKS), store(MiniGame.BLOCKS))
    internal val bricks = BricksGameState(high(MiniGame.BRICKS), store(MiniGame.BRICKS))
    internal val miner = MinerGameState(high(MiniGame.MINER), store(MiniGame.MINER))
    internal val pairs = PairsGameState(high(MiniGame.PAIRS), store(MiniGame.PAIRS))

    fun stateOf(game: MiniGame): MiniGameStateBase = when (game) {
        MiniGame.GAME_2048 -> game2048
        MiniGame.FLAPPY -> flappy
        MiniGame.SNAKE -> snake
        MiniGame.DINO -> dino
        MiniGame.BLOCKS -> blocks
        MiniGame.BRICKS -> bricks
        MiniGame.MINER -> miner
        MiniGame.PAIRS -> pairs
    }

    fun openGame(game: MiniGame) {
        selectedGame = game
    }

    /** Back to the picker; the game is paused, not reset. */
    fun closeGame() {
        pauseActiveGame()
        selectedGame = null
    }

    fun pauseActiveGame() {
        selectedGame?.let(::stateOf)?.pause()
    }

    private companion object {
        const val HIGH_SCORES = "mini_game_high_scores"
    }
}
