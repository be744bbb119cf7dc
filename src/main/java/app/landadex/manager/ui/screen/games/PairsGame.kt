/*
 * Draws the sixteen cards of PairsGameState as a 4×4 grid and sends each tap to flip. The timing
 * of settling a turned pair lives here, not in the state: once the state reports a pending pair,
 * an effect waits a short look and then calls resolvePair.
 */
package app.landadex.manager.ui.screen.games

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/** Sixteen cards face down: a tap turns one; two turned cards are settled after a short look. */
@Composable
internal fun PairsGame(state: PairsGameState) {
    // The effect is keyed on the flag, so it restarts whenever the flag changes. If the flag drops
    // before the wait ends, the coroutine is cancelled and resolvePair isn't called from it;
    // leaving the screen cancels it too.
    LaunchedEffect(state.hasPendingPair) {
        if (state.hasPendingPair) {
            delay(PAIR_LOOK_MILLIS)
            state.resolvePair()
        }
    }
    Column(
        Modifier.fillMaxSize().background(GameColors.Board).padding(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        for (row in 0 until 4) {
            Row(Modifier.weight(1f), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                for (column in 0 until 4) {
                    // Cards are numbered row-major: row 2, column 3 is 2 × 4 + 3 = 11.
                    val index = row * 4 + column
                    // A face indexes GameColors.Faces, which holds eight colours, so faces must
                    // lie in 0..7, giving eight pairs for sixteen cards.
                    val face = state.cards[index]
                    val up = state.isFaceUp(index)
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .background(
                                if (up) GameColors.Faces[face] else GameColors.Cell,
                                RoundedCornerShape(8.dp),
                            )
                            .clickable { state.flip(index) },
                        contentAlignment = Alignment.Center,
                    ) {
                        if (up) {
                            Text(
                                text = (face + 1).toString(),
                                color = Color.Black.copy(alpha = if (state.matched[index]) 0.4f else 0.8f),
                                style = MaterialTheme.typography.headlineSmall,
                                fontWeight = FontWeight.Bold,
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * How long, in milliseconds, a turned pair stays visible before resolvePair is called.
 */
private const val PAIR_LOOK_MILLIS = 700L
