/*
 * Shows the mini-games screen: a grid picker with one card per MiniGame entry and, once a game is
 * selected, a game view with a scoreboard, the game's board scaled to fit, pause and game-over
 * overlays, and control pills. MiniGamesPage reads selectedGame from the shared MiniGameState and
 * crossfades between picker and game, calling openGame and closeGame to switch. GameView gets the
 * per-game MiniGameStateBase from stateOf and reads its points, stats and play flags, wiring
 * restart, resume and pause to its buttons. Haptic events and a one-time game-over vibration are
 * collected inside the board. The active game is paused when the app stops or the page leaves
 * composition.
 */
package app.landadex.manager.ui.screen.games

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.ActionPillButton
import app.landadex.manager.ui.screen.shared.ActionPillRow
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.CardAction
import app.landadex.manager.ui.screen.shared.CardActionRow
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.PageHeader
import app.landadex.manager.ui.screen.shared.PinnedHeaderPage
import app.landadex.manager.ui.screen.shared.SurfaceCard
import app.landadex.manager.ui.screen.shared.ThemedIcon
import app.landadex.manager.ui.screen.shared.appAccentBorder
import app.landadex.manager.ui.screen.shared.marquee
import app.landadex.manager.ui.screen.shared.neutralVeil
import app.landadex.manager.ui.screen.shared.usableAppAccent
import app.landadex.manager.ui.screen.shared.verticalScrollFade

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Pause
import com.composables.icons.materialsymbols.rounded.Play_arrow
import com.composables.icons.materialsymbols.rounded.Refresh
import com.composables.icons.materialsymbols.rounded.Trophy

import org.koin.compose.koinInject

/**
 * Minimum card width for the adaptive grid; the picker fits as many columns as this width allows
 * and shares out the leftover width among them.
 */
private val GamePickerMinCardWidth = 150.dp
private val GamePickerIconTileSize = 44.dp
private val GamePickerIconTileShape = RoundedCornerShape(Defaults.cornerMedium)

@Composable
fun MiniGamesPage(
    onBack: () -> Unit,
    state: MiniGameState = koinInject()
) {
    // Null means the picker is showing; this value drives the title, the back behaviour and which
    // scroll state the header follows.
    val selected = state.selectedGame
    // Both scroll states are remembered here, outside AnimatedContent, so the picker keeps its
    // scroll position while a game is open and after returning from it.
    val pickerListState = rememberLazyGridState()
    val gameScrollState = rememberScrollState()
    // The navigation bar inset is added to the bottom padding so the last row of content sits
    // above the system bar.
    val navBarBottom = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // Enabled only while a game is open, so system back first returns to the picker; with the
    // picker showing, back goes to whatever handler lies below.
    BackHandler(enabled = selected != null) { state.closeGame() }
    // Stopping the app, for example by sending it to the background, pauses the running game.
    LifecycleEventEffect(Lifecycle.Event.ON_STOP) { state.pauseActiveGame() }
    // Leaving composition also pauses the game; because the effect is keyed on state, a new state
    // instance first disposes the old effect, which pauses the old instance.
    DisposableEffect(state) { onDispose { state.pauseActiveGame() } }

    // The header back button does the same as the BackHandler: it closes an open game, and
    // otherwise it leaves the page through onBack.
    PinnedHeaderPage(
        header = {
            PageHeader(
                title = stringResource(selected?.titleRes ?: R.string.mini_games),
                onBack = { if (selected != null) state.closeGame() else onBack() }
            )
        },
        scrollable = if (selected == null) pickerListState else gameScrollState
    ) { values ->
        val baseValues = PaddingValues(
            start = values.horizontal,
            top = values.top + Defaults.spaceMedium,
            end = values.horizontal,
            bottom = navBarBottom + Defaults.spaceLarge
        )
        // The lambda gets its own game value, so during the 200 ms crossfade the outgoing content
        // keeps showing the game it had rather than the new selection.
        AnimatedContent(
            targetState = selected,
            transitionSpec = Animations.fadeCrossfade(200),
            modifier = Modifier.fillMaxSize(),
            label = "mini_game"
        ) { game ->
            if (game == null) {
                GamePicker(
                    state = pickerListState,
                    values = baseValues,
                    onGamePicked = state::openGame
                )
            } else {
                // The same baseValues padding as the picker is applied here as a modifier, because
                // the game view is a plain column rather than a lazy grid.
                GameView(
                    game = game,
                    base = state.stateOf(game),
                    content = { GameCanvasSlot(game = game, state = state) },
                    modifier = Modifier.fillMaxSize().padding(baseValues)
                )
            }
        }
    }
}

@Composable
private fun GameView(
    game: MiniGame,
    base: MiniGameStateBase,
    content: @Composable () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Points and stats are read from the game's state on each recomposition, so the scoreboard
    // follows the game as it changes them.
    val score = base.points
    val stats = base.stats
    // Falls back to the theme primary when usableAppAccent gives null for the game's accent.
    val gameAccent = usableAppAccent(game.accent) ?: MaterialTheme.colorScheme.primary

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        GameScoreBoard(score = score, stats = stats, primary = gameAccent)

        // Example: in 360 x 500 dp with aspectRatio 0.75, width is min(360, 375) = 360 and height
        // 480; in 360 x 400 dp it is min(360, 300) = 300 and height 400.
        BoxWithConstraints(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // Largest board that fits the available space at the game's aspect ratio
            val boardWidth = minOf(maxWidth, maxHeight * game.aspectRatio)
            // The clip rounds the corners of the board and of any overlay drawn over it.
            Box(
                modifier = Modifier
                    .size(boardWidth, boardWidth / game.aspectRatio)
                    .align(Alignment.Center)
                    .clip(RoundedCornerShape(Defaults.cornerMedium)),
                contentAlignment = Alignment.TopStart
            ) {
                content()
                // Sits inside the board so haptic collection lasts only while this game view is
                // shown.
                GameHapticsEffect(base)

                // The overlays come after content(), so they are drawn on top of the board;
                // matchParentSize makes each one cover the board only, not the scoreboard or the
                // buttons.
                if (base.isGameOver) {
                    GameOverlay(
                        modifier = Modifier.matchParentSize(),
                        title = stringResource(R.string.mini_game_game_over),
                        action = CardAction(
                            icon = MaterialSymbols.Rounded.Refresh,
                            label = stringResource(R.string.mini_game_try_again),
                            onClick = base::restart,
                        )
                    ) {
                        GameOverScore(base.points)
                    }
                }

                // When a game is both over and paused, this overlay is drawn above the game-over
                // one.
                if (base.isPaused) {
                    GameOverlay(
                        modifier = Modifier.matchParentSize(),
                        title = stringResource(R.string.mini_game_paused),
                        action = CardAction(
                            icon = MaterialSymbols.Rounded.Play_arrow,
                            label = stringResource(R.string.mini_game_resume),
                            onClick = base::resume,
                        )
                    )
                }
            }
        }

        ActionPillRow {
            // The pause button is shown only for real-time games, and is enabled only while the
            // game is playing.
            if (game.realTime) {
                val pauseCd = stringResource(R.string.mini_game_pause)
                ActionPillButton(
                    onClick = base::pause,
                    icon = MaterialSymbols.Rounded.Pause,
                    contentDescription = pauseCd,
                    enabled = base.isPlaying,
                    iconOnly = true,
                    tooltip = pauseCd
                )
            }

            val restartCd = stringResource(R.string.mini_game_restart)
            // Restart is always available, whatever state the game is in.
            ActionPillButton(
                onClick = base::restart,
                icon = MaterialSymbols.Rounded.Refresh,
                contentDescription = restartCd,
                iconOnly = true,
                tooltip = restartCd
            )
        }
    }
}

@Composable
internal fun GameHapticsEffect(base: MiniGameStateBase) {
    val haptics = LocalView.current
    // Keyed on base, so collection starts again when a different game's state is passed in, and is
    // cancelled when this composable leaves composition.
    LaunchedEffect(base) {
        base.haptics.events.collect { event ->
            haptics.performHapticFeedback(event.feedbackConstant)
        }
    }
    // A lambda is passed so that isGameOver is read inside snapshotFlow, which tracks the value
    // over time, rather than once during composition.
    GameOverHaptic(isGameOver = { base.isGameOver })
}

@Composable
private fun GameOverHaptic(isGameOver: () -> Boolean) {
    val context = LocalContext.current
    // Because wasGameOver starts false, a game that is already over when this first runs vibrates
    // once.
    LaunchedEffect(Unit) {
        // Fire only on the transition into the game-over state
        var wasGameOver = false
        snapshotFlow(isGameOver).collect { gameOver ->
            if (gameOver && !wasGameOver) vibrateGameOver(context)
            // snapshotFlow emits only changed values, so the sequence false, true, false, true
            // vibrates twice: once on each move into game over.
            wasGameOver = gameOver
        }
    }
}

@Composable
private fun GameStatTile(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    accent: Color? = null,
) {
    // Both colours animate, so a tile fades between the 18% accent tint and the neutral veil when
    // its accent appears or goes away, for example on a new record.
    val container by animateColorAsState(
        targetValue = accent?.copy(alpha = 0.18f) ?: neutralVeil(),
        label = "game_stat_container"
    )
    val content by animateColorAsState(
        targetValue = accent ?: MaterialTheme.colorScheme.onSurfaceVariant,
        label = "game_stat_label"
    )

    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(Defaults.cornerMedium),
        color = container
    ) {
        Column(
            modifier = Modifier.padding(horizontal = Defaults.spaceMedium, vertical = Defaults.spaceSmall),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall)
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (icon != null) {
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        tint = content,
                        modifier = Modifier.size(16.dp)
                    )
                }

                // Labels stay on one line and scroll through the marquee modifier instead of
                // wrapping.
                Text(
                    text = label,
                    color = content,
                    style = MaterialTheme.typography.labelMedium,
                    maxLines = 1,
                    modifier = Modifier.marquee()
                )
            }

            // Step-based auto-size shrinks the value from the titleLarge size down to 12 sp at
            // most, to keep it on one line within the tile's width.
            Text(
                text = value,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                autoSize = TextAutoSize.StepBased(
                    minFontSize = 12.sp,
                    maxFontSize = MaterialTheme.typography.titleLarge.fontSize
                )
            )
        }
    }
}

@Composable
private fun GameCanvasSlot(game: MiniGame, state: MiniGameState) {
    // Each MiniGame entry maps to its board composable and its matching state on MiniGameState; a
    // new entry needs a branch here for its board to show.
    when (game) {
        MiniGame.GAME_2048 -> Game2048Board(state.game2048)
        MiniGame.FLAPPY    -> FlappyBirdGame(state.flappy)
        MiniGame.SNAKE     -> SnakeGame(state.snake)
        MiniGame.DINO      -> DinoGame(state.dino)
        MiniGame.BLOCKS    -> BlocksGame(state.blocks)
        MiniGame.BRICKS    -> BricksGame(state.bricks)
        MiniGame.MINER     -> MinerGame(state.miner)
        MiniGame.PAIRS     -> PairsGame(state.pairs)
    }
}

@Composable
private fun GameOverScore(score: GameScore) {
    Text(
        text = stringResource(R.string.mini_game_score, score.value.toString()),
        color = MaterialTheme.colorScheme.onSurface,
        style = MaterialTheme.typography.titleLarge,
        fontWeight = FontWeight.SemiBold
    )

    // A new record replaces the best line with a highlighted message in a fixed colour.
    if (score.isNewRecord) {
        Text(
            text = stringResource(R.string.mini_game_new_record),
            color = Color(0xFFEDC22E),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
    } else {
        Text(
            text = stringResource(R.string.mini_game_best, score.high.toString()),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.titleMedium
        )
    }
}

@Composable
private fun GameOverlay(
    title: String,
    action: CardAction,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit = {},
) {
    // The surface at 92% opacity almost hides the board, so the title and action stay readable
    // over any game drawing.
    Box(
        modifier = modifier
            .background(
                MaterialTheme.colorScheme.surface.copy(alpha = 0.92f)
            ),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium)
        ) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold
            )
            content()
            // The overlay always holds exactly one action, such as try again or resume.
            CardActionRow(listOf(action))
        }
    }
}

@Composable
private fun GameScoreBoard(
    score: GameScore,
    stats: List<GameStat>,
    primary: Color,
) {
    // Min intrinsic height together with fillMaxHeight on each tile gives every tile the height of
    // the tallest one.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
        verticalAlignment = Alignment.Top
    ) {
        // The weight gives each tile an equal width: with the two fixed tiles and three stats,
        // each tile takes one fifth of the row after spacing.
        val tileModifier = Modifier
            .weight(1f)
            .fillMaxHeight()

        GameStatTile(
            modifier = tileModifier,
            label = stringResource(R.string.mini_game_score_label),
            value = score.value.toString()
        )

        GameStatTile(
            modifier = tileModifier,
            label = stringResource(R.string.mini_game_best_label),
            value = score.best.toString(),
            icon = MaterialSymbols.Rounded.Trophy,
            accent = if (score.isNewRecord) primary else null
        )

        for (stat in stats) {
            GameStatTile(
                modifier = tileModifier,
                label = stringResource(stat.labelRes),
                value = if (stat.of == null) {
                    stat.value.toString()
                } else {
                    stringResource(
                        R.string.mini_game_stat_of,
                        stat.value.toString(),
                        stat.of.toString()
                    )
                }
            )
        }
    }
}

@Composable
internal fun GamePickerCard(
    game: MiniGame,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val accent = usableAppAccent(game.accent) ?: MaterialTheme.colorScheme.primary
    val border = appAccentBorder(game.accent)

    SurfaceCard(
        modifier = modifier,
        onClick = onClick,
        cornerRadius = Defaults.cornerMedium,
        border = BorderStroke(1.dp, border)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(Defaults.spaceMedium),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier
                    .size(GamePickerIconTileSize)
                    .background(
                        color = accent.copy(alpha = 0.18f),
                        shape = GamePickerIconTileShape
                    ),
                contentAlignment = Alignment.Center
            ) {
                ThemedIcon(icon = game.icon, tint = accent)
            }

            Spacer(modifier = Modifier.height(Defaults.spaceSmall))

            Text(
                text = stringResource(game.titleRes),
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            Spacer(modifier = Modifier.height(Defaults.spaceExtraSmall))

            GamePickerSubtitle(stringResource(game.subtitleRes))
        }
    }
}

@Composable
private fun GamePicker(
    state: LazyGridState,
    values: PaddingValues,
    onGamePicked: (MiniGame) -> Unit,
) {
    // Adaptive columns let the card count per row follow the screen width, never going below
    // GamePickerMinCardWidth per card.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(GamePickerMinCardWidth),
        state = state,
        modifier = Modifier.fillMaxSize().verticalScrollFade(state),
        contentPadding = values,
        verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceMedium)
    ) {
        items(
            items = MiniGame.entries,
            key = { game -> game.name }
        ) { game ->
            GamePickerCard(
                game = game,
                onClick = { onGamePicked(game) }
            )
        }
    }
}

@Composable
private fun GamePickerSubtitle(subtitle: String) {
    val style = MaterialTheme.typography.bodySmall
    val measurer = rememberTextMeasurer()
    // Every card resolves all the subtitles, not just its own, so it can measure the longest one.
    val subtitles = MiniGame.entries.map { stringResource(it.subtitleRes) }

    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        // Reserve the line count of the longest subtitle so all cards share the same height
        val lineCount = remember(subtitles, style, constraints.maxWidth) {
            // Each subtitle is measured at this card's width with centred text, and the largest
            // line count wins; if the longest wraps to three lines, every card reserves three. The
            // result is remembered and measured again only when the texts, the style or the width
            // change.
            subtitles.maxOf { text ->
                measurer.measure(
                    text = text,
                    style = style.copy(textAlign = TextAlign.Center),
                    constraints = Constraints(maxWidth = constraints.maxWidth)
                ).lineCount
            }
        }

        // minLines pads shorter subtitles with blank lines up to the shared count, which keeps all
        // picker cards the same height.
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = subtitle,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = style,
            textAlign = TextAlign.Center,
            minLines = lineCount
        )
    }
}
