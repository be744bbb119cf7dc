/*
 * Renders PatchSelectionsPage with one saved selection and drives it in Compose. The test checks
 * the listing, then resets the selection through the page and its confirmation. The data is
 * written directly through the database and PatchSelectionRepository before the page is shown. The
 * result is checked both on screen and in the repository's summary flow.
 */
package app.landadex.manager.settings

import android.app.Application
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.bundles.PatchBundleEntity
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.ui.screen.settings.system.PatchSelectionsPage
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The saved selections page lists an app's selection and resets it. */
@RunWith(AndroidJUnit4::class)
class SelectionsPageTest {
    /**
     * Not a rule on its own: registeringEmptyActivity wraps it, so the empty activity is
     * registered before this rule starts it.
     */
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val activity = registeringEmptyActivity(compose)

    @Test
    fun thePageListsAnAppsSelectionAndResetsIt() {
        ApplicationProvider.getApplicationContext<Application>().withNativeLibraryDir()
        val koin = GlobalContext.get()
        val selections = koin.get<PatchSelectionRepository>()
        runBlocking {
            // The selection is saved against source uid 1, so a source row with that uid is
            // written first.
            koin.get<AppDatabase>().patchBundleDao().upsert(PatchBundleEntity(uid = 1, name = "main", source = "local"))
            selections.importForPackageAndBundle("com.example.a", 1, listOf("Dark mode", "No ads"))
        }
        compose.setContent { Theme { ModalLayer { PatchSelectionsPage(onBack = {}) } } }
        // Waits up to 20 s for a saved patch name to be listed.
        compose.waitUntil(20_000) { compose.onAllNodesWithText("Dark mode").fetchSemanticsNodes().isNotEmpty() }
        // The two saved names are shown as a count.
        compose.onNodeWithText("2 patches").assertExists()

        compose.onNodeWithContentDescription("Reset the app's patch selection").performClick()
        // The reset asks for confirmation, and this click confirms it.
        compose.onNodeWithText("Reset").performClick()
        compose.waitUntil(20_000) { compose.onAllNodesWithText("No patch selections are saved").fetchSemanticsNodes().isNotEmpty() }
        // The summary maps each package to source uid to patch count; after the reset it is empty.
        assertEquals(emptyMap<String, Map<Int, Int>>(), runBlocking { selections.getSelectionsSummaryFlow().first() })
    }
}
