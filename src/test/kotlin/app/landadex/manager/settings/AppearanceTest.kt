/*
 * Drives the appearance settings through Compose UI tests under Robolectric and checks each choice
 * two ways: against what PreferencesManager stores, and against what is drawn. One test renders
 * AppearanceSettings alone inside Theme and ModalLayer. The other launches MainActivity, reaches
 * the page through Settings, and compares captured pixels and node sizes before and after a
 * change. Both tests read the app's singletons from Koin's global context. After each click,
 * awaitMain pumps the main looper until the stored value matches, so no test assumes a write is
 * done when the click returns.
 */
package app.landadex.manager.settings

import android.app.Application
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.MainActivity
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.domain.manager.AppIcon
import app.landadex.manager.domain.manager.AppIconManager
import app.landadex.manager.domain.manager.AutoUpdates
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.screen.settings.appearance.AppearanceSettings
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import app.landadex.manager.util.AppCardColorMode
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/** The appearance page: the theme it stores, the launcher icon it switches, the card colours, UI scale and accent the app takes. */
@RunWith(AndroidJUnit4::class)
class AppearanceTest {
    /**
     * This is not a rule on its own. registeringEmptyActivity wraps it, so the empty
     * ComponentActivity is registered with the package manager before this rule starts it.
     */
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val activity = registeringEmptyActivity(compose)

    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun theThemeAndTheLauncherIconArePicked() {
        val koin = GlobalContext.get()
        // The vertical scroll lets performScrollTo reach options below the first screen.
        compose.setContent { Theme { ModalLayer { Column(Modifier.verticalScroll(rememberScrollState())) { AppearanceSettings() } } } }
        // The exact text "Dark" matches more than one node, so the first match is clicked through
        // its semantics action. The wait below only passes if that node was the theme option,
        // because it requires the stored theme to become DARK.
        compose.onAllNodesWithText("Dark")[0].performSemanticsAction(SemanticsActions.OnClick)
        awaitMain { koin.get<PreferencesManager>().theme.getBlocking() == app.landadex.manager.ui.theme.Theme.DARK }

        compose.onNodeWithText("Dark monochrome").performScrollTo().performClick()
        // The current icon is read straight after the click, with no wait.
        assertEquals(AppIcon.DARK_MONOCHROME, koin.get<AppIconManager>().currentIcon())
    }

    /** The pixels of the card colours' preview, between their title and the first mode. */
    private fun previewCard(): List<Color> {
        compose.waitForIdle()
        val top = compose.onNodeWithText("App card colours").fetchSemanticsNode().boundsInRoot.bottom.toInt()
        // The first "Default" below the title ends the band. For example, if the title ends at y
        // 400 and "Default" nodes start at 120 and 560, the filter keeps 560, so rows 400 to 559
        // are read. min() throws if no such node lies below the title.
        val bottom = compose.onAllNodesWithText("Default").fetchSemanticsNodes().map { it.boundsInRoot.top.toInt() }.filter { it > top }.min()
        val image = compose.onRoot().captureToImage().toPixelMap()
        // Pixels are flattened row by row, left to right, so two captures are equal only if every
        // pixel in the band matches.
        return (top until bottom).flatMap { y -> (0 until image.width).map { x -> image[x, y] } }
    }

    /**
     * Native graphics mode makes captureToImage return really rendered pixels.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aCardColourModeAUiScaleAndAnAccentChosenOnThePageAreStoredAndApplied() {
        val prefs = GlobalContext.get().get<PreferencesManager>()
        // MainActivity is launched below, so the native library folder has to be set first.
        ApplicationProvider.getApplicationContext<Application>().withNativeLibraryDir()
        // The app's requests go to an empty stand-in server, with no update check.
        val server = StubServer(folder.root).also { System.setProperty(SERVER_PROPERTY, it.url) }
        runBlocking { prefs.autoUpdates.update(AutoUpdates.NEVER) }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Settings").performClick()
            compose.onNodeWithText("Appearance").performClick()
            // A chosen accent colours the page's buttons (Custom colour).
            runBlocking { prefs.customAccentColor.update("#E91E63") }
            compose.onNodeWithText("Custom colour").performScrollTo()
            // Polls until any pixel of the root capture equals 0xFFE91E63, the stored accent
            // string's value with full alpha. It scans column by column.
            awaitMain { compose.onRoot().captureToImage().toPixelMap().let { map -> (0 until map.width).any { x -> (0 until map.height).any { map[x, it] == Color(0xFFE91E63) } } } }
            compose.onNodeWithText("Solid").performScrollTo()
            // The band is captured before the click so that the capture after it has something to
            // differ from.
            val preview = previewCard()
            compose.onNodeWithText("Solid").performClick()
            awaitMain { prefs.appCardColorMode.getBlocking() == AppCardColorMode.SOLID }
            // The preview card takes the app's card colours: one colour instead of its gradient.
            assertNotEquals(preview, previewCard())

            // The UI scale slider is found by its semantics: current value 1 within the range 0.75
            // to 1.25.
            val slider = compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(1f, 0.75f..1.25f)))
            val height = slider.performScrollTo().fetchSemanticsNode().size.height
            // The slider is moved to 1.25, the top of its range. The stored value is only checked
            // after Apply is clicked.
            slider.performSemanticsAction(SemanticsActions.SetProgress) { it(1.25f) }
            compose.onNodeWithText("Apply").performScrollTo().performClick()
            // The scale 1.25 is stored as the whole number 125.
            awaitMain { prefs.uiScale.getBlocking() == 125 }
            // The app is drawn 25 % larger.
            val scaled = compose.onNode(hasProgressBarRangeInfo(ProgressBarRangeInfo(1.25f, 0.75f..1.25f)))
            // Worked example: a slider 48 px high before must measure 60 px now, give or take 2 px
            // for rounding.
            assertEquals(height * 1.25f, scaled.fetchSemanticsNode().size.height.toFloat(), 2f)
        }
        // The server is closed and its property cleared once the activity has ended, so a later
        // test in the same JVM does not read this server's URL.
        server.close()
        System.clearProperty(SERVER_PROPERTY)
    }
}
