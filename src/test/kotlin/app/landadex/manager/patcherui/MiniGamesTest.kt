package app.landadex.manager.patcherui

import androidx.activity.compose.setContent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.ui.screen.games.Direction
import app.landadex.manager.ui.screen.games.MiniGame
import app.landadex.manager.ui.screen.games.MiniGameState
import app.landadex.manager.ui.screen.games.MiniGamesPage
import app.landadex.manager.ui.screen.games.SnakeGameState
import app.landadex.manager.ui.theme.Theme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import app.landadex.manager.settings.composeRuleOnEmptyActivity
import app.landadex.manager.settings.registeringEmptyActivity

/** A mini-game picked on the games page is played through the app's game state, paused and to its end (job 38). */
@RunWith(AndroidJUnit4::class)
class MiniGamesTest {
    // An empty activity: what is tested is set as its content, apart from the home screen.
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val emptyActivity = registeringEmptyActivity(compose)

    /** Half a second of the page's frames, after the state's changes are applied. */
    private fun frames() {
        Snapshot.sendApplyNotifications()
        compose.mainClock.advanceTimeBy(500)
        compose.waitForIdle()
    }

    @Test
    fun snakePickedOnThePageMovesAndRunsIntoTheWall() {
        val games = GlobalContext.get().get<MiniGameState>()
        // The games' boards run frame by frame: the clock moves by hand.
        compose.mainClock.autoAdvance = false
        compose.runOnUiThread { compose.activity.setContent { Theme { MiniGamesPage(onBack = {}) } } }
        compose.waitForIdle()
        frames()
        compose.onNodeWithText("Snake").performClick()
        frames()
        assertEquals(MiniGame.SNAKE, games.selectedGame)
        compose.onNodeWithText("Swipe to start").assertExists()

        // A turn and a step move the head up a row.
        val snake = games.snake
        val head = snake.body.first()
        compose.runOnUiThread {
            snake.turn(Direction.UP)
            snake.step()
        }
        assertEquals(head - SnakeGameState.SIZE, snake.body.first())
        assertTrue(snake.isPlaying)

        // Paused, the board is covered until the game is resumed.
        compose.onNodeWithContentDescription("Pause").performClick()
        frames()
        compose.onNodeWithText("Paused").assertExists()
        compose.onNodeWithText("Resume").performClick()
        frames()
        assertTrue(snake.isPlaying)

        // Going on up, it reaches the top wall and the game is over.
        compose.runOnUiThread { repeat(SnakeGameState.SIZE) { snake.step() } }
        assertTrue(snake.isGameOver)
        assertFalse(snake.isPlaying)
        frames()
        compose.onNodeWithText("Game over").assertExists()
    }
}
