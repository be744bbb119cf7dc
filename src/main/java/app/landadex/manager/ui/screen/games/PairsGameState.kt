package app.landadex.manager.ui.screen.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * State for the memory-pairs minigame, built on the shared [RoundGameState]
 * points, haptics and pause/over lifecycle.
 */
internal class PairsGameState(
    startingScore: Int,
    onCommit: (Int) -> Unit,
) : RoundGameState(startingScore, onCommit) {

    var cards by mutableStateOf(deal())
    /**
     * One flag per board slot; the indexes used with it come from cards, so deal() must yield 16
     * cards.
     */
    var matched by mutableStateOf(BooleanArray(16))
    var firstPick by mutableStateOf<Int?>(null)
    var secondPick by mutableStateOf<Int?>(null)

    /**
     * Remaining mismatch budget. Each wrong pair costs one strike and a right
     * pair restores one, capped at 8; the game ends when none are left.
     */
    var strikes by mutableIntStateOf(8)

    /** True while two unplayed picks are face-up awaiting [resolvePair]. */
    val hasPendingPair get() = secondPick != null

    fun isFaceUp(index: Int) = matched[index] || index == firstPick || index == secondPick

    /** Deals a fresh board and resets picks, strikes and the round. */
    override fun restart() {
        cards = deal()
        matched = BooleanArray(16)
        firstPick = null
        secondPick = null
        strikes = 8
        resetRound()
    }

    fun flip(index: Int) {
        // Re-tapping the first pick is refused; otherwise both picks would be the same card and
        // match itself.
        if (isGameOver || isPaused || hasPendingPair || matched[index] || index == firstPick) return
        isStarted = true
        when (firstPick) {
            null -> firstPick = index
            else -> secondPick = index
        }
    }

    /** Settles the two face-up picks: scores a pair or costs a strike. */
    fun resolvePair() {
        val first = firstPick ?: return
        val second = secondPick ?: return
        // Picks are cleared before either branch, so both outcomes flip the cards back or leave
        // them matched.
        firstPick = null
        secondPick = null

        if (cards[first] == cards[second]) {
            // Copied and reassigned rather than edited in place, so the snapshot state sees a new
            // value.
            matched = matched.copyOf().also {
                it[first] = true
                it[second] = true
            }
            points.value += 20
            strikes = (strikes + 1).coerceAtMost(8)
            // A cleared board rewards instead of ticking, e.g. 8 pairs score 8 × 20 + 50 = 210.
            if (matched.all { it }) dealNextBoard() else haptics.tick()
        } else {
            strikes -= 1
            // Reaching zero commits the score once and ends the game.
            if (strikes <= 0) {
                points.commit()
                isGameOver = true
            }
        }
    }

    /**
     * Points and strikes carry over; only cards and matches reset.
     */
    fun dealNextBoard() {
        points.value += 50
        haptics.reward()
        cards = deal()
        matched = BooleanArray(16)
    }
}

/** A shuffled board of 16 cards: the faces 0 to 7, each twice. */
private fun deal(): List<Int> = (0 until 8).flatMap { listOf(it, it) }.shuffled()
