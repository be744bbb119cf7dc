package app.landadex.manager.extras

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.util.DisplayMetrics
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.key
import androidx.compose.runtime.snapshots.Snapshot
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.screen.shared.AnimatedBackground
import app.landadex.manager.ui.screen.shared.BackgroundType
import app.landadex.manager.ui.screen.shared.RandomBackground
import app.landadex.manager.ui.screen.shared.rememberRandomBackground
import app.landadex.manager.ui.theme.Theme
import app.landadex.manager.ui.viewmodel.RandomInterval
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyBitmap
import app.landadex.manager.settings.composeRuleOnEmptyActivity
import app.landadex.manager.settings.registeringEmptyActivity

/**
 * Robolectric's bitmaps without native graphics (none for Linux on Arm) lack the colour-space
 * form of createBitmap that Compose's ImageBitmap calls; it is answered with a plain bitmap.
 */
@Implements(Bitmap::class)
class ColorSpaceBitmapShadow : ShadowLegacyBitmap() {
    companion object {
        @JvmStatic
        @Implementation
        fun createBitmap(
            display: DisplayMetrics?, width: Int, height: Int, config: Bitmap.Config, hasAlpha: Boolean, colorSpace: ColorSpace,
        ): Bitmap = Bitmap.createBitmap(width, height, config)
    }
}

/** The animated backgrounds behind the app's screens, and the random pick among them (job 33). */
@RunWith(AndroidJUnit4::class)
@Config(shadows = [ColorSpaceBitmapShadow::class])
class BackgroundsTest {
    // An empty activity: what is tested is set as its content, apart from the home screen.
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val emptyActivity = registeringEmptyActivity(compose)

    private val prefs = GlobalContext.get().get<PreferencesManager>()

    /** Runs 1.5 s of frames and draws the screen after each half second. */
    private fun frames() = repeat(3) {
        Snapshot.sendApplyNotifications()
        compose.mainClock.advanceTimeBy(500)
        compose.runOnUiThread {
            val root = compose.activity.window.decorView
            root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
        }
    }

    @Test
    fun everyBackgroundAnimatesAndPulsesAndTheRandomOneChangesAfterItsInterval() {
        var type by mutableStateOf(BackgroundType.NONE)
        var progress by mutableStateOf(0.5f)
        // After the backgrounds, each launch composes the random pick anew.
        var launch by mutableStateOf(0)
        val picks = mutableMapOf<Int, BackgroundType>()
        compose.mainClock.autoAdvance = false
        // In place of the activity's own content.
        compose.runOnUiThread {
            compose.activity.setContent {
                if (launch == 0) Theme { AnimatedBackground(type, progress = { progress }) }
                else key(launch) { picks[launch] = rememberRandomBackground(prefs) }
            }
        }
        for (each in BackgroundType.entries) {
            type = each
            progress = 0.5f
            frames()
            // Reaching full progress sends the completion pulse through the frames that follow.
            progress = 1f
            frames()
        }

        // At each launch the random background is another one than at the launch before, which
        // it stores.
        for (n in 1..2) {
            launch = n
            Snapshot.sendApplyNotifications()
            compose.mainClock.advanceTimeBy(100)
            compose.waitUntil { picks[n]?.name == runBlocking { prefs.lastRandomBackground.get() } }
        }
        assertNotEquals(picks[1], picks[2])

        // A timed interval keeps its pick for the interval, then changes to another.
        val pool = BackgroundType.randomizable(matrixUnlocked = true)
        val hour = RandomInterval.HOURLY.millis!!
        val first = RandomBackground.resolve(RandomInterval.HOURLY, pool, null, now = 5 * hour)
        assertEquals(first, RandomBackground.resolve(RandomInterval.HOURLY, pool, null, now = 6 * hour - 1))
        assertNotEquals(first, RandomBackground.resolve(RandomInterval.HOURLY, pool, null, now = 6 * hour))
    }
}
