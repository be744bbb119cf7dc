/*
 * Renders the settings page inside the app theme and modal layer, opens its search field, types a
 * query and then checks through the Compose semantics tree which texts are shown. Before
 * composing, the test sets a backup folder in the Koin-provided preferences so that the
 * auto-backup note exists and can be shown to be left out. The navigation callbacks do nothing,
 * since the test never leaves the page.
 */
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
import app.landadex.manager.R
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.screen.settings.SettingsNavigation
import app.landadex.manager.ui.screen.settings.SettingsPage
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import kotlinx.coroutines.runBlocking
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** Searching the settings page finds a setting that lives on a subpage, and leaves out what doesn't match. */
@RunWith(AndroidJUnit4::class)
class SettingsSearchTest {
    /**
     * Carries no rule annotation of its own; it is passed to the rule below, which is the one
     * JUnit registers.
     */
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val activity = registeringEmptyActivity(compose)

    @Test
    fun aSearchShowsTheMatchingSubpageItem() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.withNativeLibraryDir()
        // Automatic backups are on, with their note.
        runBlocking { GlobalContext.get().get<PreferencesManager>().autoBackupFolder.update("/sdcard/Backups") }
        // Four empty callbacks and a null last argument: the test never navigates, so nothing
        // needs to be wired.
        val navigation = SettingsNavigation({}, {}, {}, {}, null)
        compose.setContent {
            Theme { ModalLayer { SettingsPage(GlobalContext.get().get(), navigation, bottomPadding = 0.dp) } }
        }
        // Before any query the subpage item is absent, so its appearance later can only come from
        // the search.
        assertEquals(0, compose.onAllNodesWithText("Keep original APKs").fetchSemanticsNodes().size)

        compose.onNodeWithContentDescription("Search settings").performClick()
        // Waits up to 20 seconds for an editable node to appear after the click. The next line
        // addresses that node as the single match, and it fails if there are none or several.
        compose.waitUntil(20_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("keep original")
        // The lower-case query is expected to bring up the title, which starts with a capital
        // letter.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Keep original APKs").fetchSemanticsNodes().isNotEmpty() }
        // Settings that don't match are left out, the subpages' selectors, cards, titles and notes too.
        assertEquals(0, compose.onAllNodesWithText("Strip unused native libraries", substring = true).fetchSemanticsNodes().size)
        // Each excluded text is looked up through the resources, so the check follows the current
        // locale. The backup footer is formatted with "5" to get the exact string. The message
        // argument of assertEquals names any text that still showed.
        listOf(
            R.string.settings_appearance_theme_mode, R.string.settings_appearance_accent_color, R.string.app_icon_dark_monochrome,
            R.string.installer_internal_name, R.string.settings_system_performance, R.string.patch_options_none,
            R.string.settings_system_apk_download_helper_dialog_description,
        ).map(app::getString).plus(app.getString(R.string.settings_system_auto_backup_footer, "5"))
            .forEach { assertEquals(it, 0, compose.onAllNodesWithText(it).fetchSemanticsNodes().size) }
    }
}
