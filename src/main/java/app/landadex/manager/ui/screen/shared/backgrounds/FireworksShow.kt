package app.landadex.manager.ui.screen.shared.backgrounds

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * The simulation behind [FireworksBackground]: rockets rise from below the screen, burst near
 * their highest point into a flash and a ring of sparks, and the sparks fall and fade.
 *
 * Positions and speeds are in canvas widths (and widths per second), x from the left and y from
 * the top; [aspect] (height / width) tells how far down the canvas reaches. Colours are indices
 * into a palette of [colorCount] colours.
 */
internal class FireworksShow(private val colorCount: Int) {
    var aspect = 2f

    val rocketAlive = BooleanArray(ROCKETS)
    val rocketX = FloatArray(ROCKETS)
    val rocketY = FloatArray(ROCKETS)
    val rocketVx = FloatArray(ROCKETS)
    val rocketVy = FloatArray(ROCKETS)
    val rocketDepth = FloatArray(ROCKETS)
    private val rocketColor = IntArray(ROCKETS)

    /** Seconds of flash left at each burst, from [FLASH_SECONDS] down to 0. */
    val flashLeft = FloatArray(ROCKETS)
    val flashX = FloatArray(ROCKETS)
    val flashY = FloatArray(ROCKETS)
    val flashDepth = FloatArray(ROCKETS)
    val flashColor = IntArray(ROCKETS)

    /** Seconds of life left at each spark; 0 or less is a free slot. */
    val sparkLife = FloatArray(SPARKS)
    val sparkMaxLife = FloatArray(SPARKS)
    val sparkX = FloatArray(SPARKS)
    val sparkY = FloatArray(SPARKS)
    val sparkVx = FloatArray(SPARKS)
    val sparkVy = FloatArray(SPARKS)
    val sparkDepth = FloatArray(SPARKS)
    val sparkColor = IntArray(SPARKS)

    private var untilLaunch = 0.5f
    private var nextSpark = 0

    /** Moves the show on by [seconds]; while [celebrating] rockets go up far more often and burst bigger. */
    fun advance(seconds: Float, celebrating: Boolean) {
        // A long stall is taken as one short step, so nothing jumps across the screen.
        val dt = seconds.coerceIn(0f, 0.1f)
        if (dt == 0f) return

        untilLaunch -= dt
        if (untilLaunch <= 0f) {
            launch()
            untilLaunch = if (celebrating) 0.15f + Random.nextFloat() * 0.25f else 0.7f + Random.nextFloat() * 1.1f
        }

        for (i in 0 until ROCKETS) {
            if (!rocketAlive[i]) continue
            rocketVy[i] += GRAVITY * dt
            rocketX[i] += rocketVx[i] * dt
            rocketY[i] += rocketVy[i] * dt
            // The shell bursts as it slows near the top of its climb.
            if (rocketVy[i] > -0.12f) burst(i, celebrating)
        }

        for (i in 0 until ROCKETS) flashLeft[i] = (flashLeft[i] - dt).coerceAtLeast(0f)

        // Air drag per step, as it would be at 60 steps a second.
        val drag = DRAG_PER_FRAME.toDouble().pow(dt * 60.0).toFloat()
        for (i in 0 until SPARKS) {
            if (sparkLife[i] <= 0f) continue
            sparkLife[i] -= dt
            sparkVx[i] *= drag
            sparkVy[i] = sparkVy[i] * drag + GRAVITY * 0.35f * dt
            sparkX[i] += sparkVx[i] * dt
            sparkY[i] += sparkVy[i] * dt
        }
    }

    private fun launch() {
        val i = (0 until ROCKETS).firstOrNull { !rocketAlive[it] } ?: return
        // Burst height from the top: between 15% and 45% of the canvas height.
        val burstY = aspect * (0.15f + Random.nextFloat() * 0.30f)
        val startY = aspect + 0.03f
        rocketAlive[i] = true
        rocketX[i] = 0.15f + Random.nextFloat() * 0.7f
        rocketY[i] = startY
        rocketVx[i] = (Random.nextFloat() - 0.5f) * 0.08f
        // Just fast enough for gravity to stop it at the burst height.
        rocketVy[i] = -sqrt(2f * GRAVITY * (startY - burstY))
        rocketDepth[i] = 0.3f + Random.nextFloat() * 0.7f
        rocketColor[i] = Random.nextInt(colorCount)
    }

    private fun burst(i: Int, celebrating: Boolean) {
        rocketAlive[i] = false
        val x = rocketX[i]
        val y = rocketY[i]
        val depth = rocketDepth[i]
        val color = rocketColor[i]
        flashLeft[i] = FLASH_SECONDS
        flashX[i] = x
        flashY[i] = y
        flashDepth[i] = depth
        flashColor[i] = color

        val count = if (celebrating) 90 else 60
        // Nearer shells burst wider.
        val power = 0.22f + depth * 0.18f
        for (n in 0 until count) {
            val s = nextSpark
            nextSpark = (nextSpark + 1) % SPARKS
            val angle = (n.toFloat() / count + Random.nextFloat() * 0.02f) * 2f * PI.toFloat()
            val speed = power * (0.75f + Random.nextFloat() * 0.25f)
            val life = 1.2f + Random.nextFloat() * 0.8f
            sparkLife[s] = life
            sparkMaxLife[s] = life
            sparkX[s] = x
            sparkY[s] = y
            sparkVx[s] = cos(angle) * speed
            sparkVy[s] = sin(angle) * speed
            sparkDepth[s] = depth
            // A few sparks take another colour of the palette.
            sparkColor[s] = if (Random.nextFloat() < 0.15f) Random.nextInt(colorCount) else color
        }
    }

    private companion object {
        const val ROCKETS = 6
        const val SPARKS = 640
        const val GRAVITY = 0.6f
        const val DRAG_PER_FRAME = 0.985f
        const val FLASH_SECONDS = 0.3f
    }
}
