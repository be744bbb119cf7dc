package app.landadex.manager.ui.screen.shared.backgrounds

import kotlin.random.Random

/**
 * The stars of [SpaceBackground]. Each star flies from the far plane towards the viewer: its
 * [progress] runs from -0.5 (distance 1.5) up to 0.95 (distance 0.05), then it starts again far
 * away at a new place. [x] and [y] are its offset from the centre at distance 1.
 */
internal class StarField {
    val progress = FloatArray(STARS)
    val x = FloatArray(STARS)
    val y = FloatArray(STARS)
    val depth = FloatArray(STARS)
    val size = FloatArray(STARS)
    val twinkle = FloatArray(STARS)
    private val twinkleRate = FloatArray(STARS)
    val baseAlpha = FloatArray(STARS)
    val tint = IntArray(STARS)

    /** How fast the field seems to fly: 1.3 while cruising, higher during a warp jump. */
    var warpSpeed = BASE_WARP
        private set

    init {
        for (i in 0 until STARS) respawn(i, -0.5f + Random.nextFloat() * 1.45f)
    }

    /** Flies on by [step] ms of animation time; [multiplier] is the current speed (1 cruising). */
    fun advance(step: Float, multiplier: Float) {
        warpSpeed = BASE_WARP * multiplier
        for (i in 0 until STARS) {
            progress[i] += step * PROGRESS_PER_MS
            twinkle[i] += step * twinkleRate[i]
            if (progress[i] > 0.95f) respawn(i, -0.5f + Random.nextFloat() * 0.05f)
        }
    }

    private fun respawn(i: Int, at: Float) {
        progress[i] = at
        x[i] = (Random.nextFloat() * 2f - 1f) * 1.2f
        y[i] = (Random.nextFloat() * 2f - 1f) * 1.2f
        depth[i] = Random.nextFloat()
        size[i] = 0.6f + Random.nextFloat()
        twinkle[i] = Random.nextFloat() * 6.2831855f
        twinkleRate[i] = 0.002f + Random.nextFloat() * 0.004f
        baseAlpha[i] = 0.4f + Random.nextFloat() * 0.6f
        // Most stars are white; some take one of the two tints.
        tint[i] = when (Random.nextInt(10)) {
            0 -> 1
            1 -> 2
            else -> 0
        }
    }

    private companion object {
        const val STARS = 300
        const val BASE_WARP = 1.3f
        // The whole run from the far plane to the viewer takes about 12 s at speed 1.
        const val PROGRESS_PER_MS = 1.45f / 12_000f
    }
}
