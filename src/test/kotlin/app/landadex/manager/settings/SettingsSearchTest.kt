package app.landadex.manager.settings

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.unit.dp
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.ui.screen.settings.SettingsNavigation
import app.landadex.manager.ui.screen.settings.SettingsPage
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** Searching the settings page finds a setting that lives on a subpage. */
@RunWith(AndroidJUnit4::class)
class SettingsSearchTest {
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val activity = registeringEmptyActivity(compose)

    @Test
    fun aSearchShowsTheMatchingSubpageItem() {
        ApplicationProvider.getApplicationContext<Application>().withNativeLibraryDir()
        val navigation = SettingsNavigation({}, {}, {}, {}, null)
        compose.setContent {
            Theme { ModalLayer { SettingsPage(GlobalContext.get().get(), navigation, bottomPadding = 0.dp) } }
        }
        assertEquals(0, compose.onAllNodesWithText("Keep original APKs").fetchSemanticsNodes().size)

        compose.onNodeWithContentDescription("Search settings").performClick()
        compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("original apks")
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Keep original APKs").fetchSemanticsNodes().isNotEmpty() }
        // Settings that don't match are left out.
        assertEquals(0, compose.onAllNodesWithText("Strip unused native libraries", substring = true).fetchSemanticsNodes().size)
    }
}
