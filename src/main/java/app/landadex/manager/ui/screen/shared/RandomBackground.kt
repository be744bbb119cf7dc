package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember

import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.viewmodel.RandomInterval
import kotlin.random.Random

/** Picks a [BackgroundType] from the randomizable pool; with ON_LAUNCH the pick is stored as the last one. */
@Composable
fun rememberRandomBackground(manager: PreferencesManager): BackgroundType {
    val intervalPref = manager.randomBackgroundInterval.getAsState()
    val matrixPref = manager.matrixBackgroundUnlocked.getAsState()
    val pool = BackgroundType.randomizable(matrixPref.value)

    // Keyed on interval and pool, so a new pick is made only when either changes, not on every
    // recomposition.
    val resolved = remember(intervalPref.value, pool) {
        // A stored name matching no entry gives a null last pick.
        val last = manager.lastRandomBackground.getBlocking()
            .let { name -> BackgroundType.entries.find { it.name == name } }
        RandomBackground.resolve(intervalPref.value, pool, last)
    }

    if (intervalPref.value == RandomInterval.ON_LAUNCH) {
        // Keyed on the pick, so each new pick is stored once.
        LaunchedEffect(resolved) { manager.lastRandomBackground.update(resolved.name) }
    }

    return resolved
}

/** How [BackgroundType.RANDOM] picks the background it shows. */
object RandomBackground {
    /**
     * The background [interval] gives at [now] (ms): with ON_LAUNCH a random one of [pool] other
     * than [last]; otherwise the pool's backgrounds in turn, one for each whole interval, so the
     * background changes once the interval has passed.
     */
    fun resolve(
        interval: RandomInterval,
        pool: List<BackgroundType>,
        last: BackgroundType?,
        now: Long = System.currentTimeMillis(),
    ): BackgroundType {
        if (pool.isEmpty()) return BackgroundType.CIRCLES
        val millis = interval.millis
            ?: return pool.filter { it != last }.ifEmpty { pool }.random()
        // A fixed shuffle, so the order looks random but each interval follows the one before.
        val order = pool.shuffled(Random(pool.size))
        return order[Math.floorMod(now / millis, order.size.toLong()).toInt()]
    }
}
