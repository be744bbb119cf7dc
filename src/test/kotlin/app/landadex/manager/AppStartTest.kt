/*
 * Launches MainActivity and walks its navigation bar, checking by content description that each
 * page opens with its search field. Network requests go to a local StubServer, and automatic
 * updates are turned off.
 */
package app.landadex.manager

import android.app.Application
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.domain.manager.AutoUpdates
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.settings.withNativeLibraryDir
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
class AppStartTest {
    /**
     * Part of the rule chain below, so the folder exists before host asks it for a directory and
     * is deleted only after host has closed the server.
     */
    private val folder = TemporaryFolder()

    /** Before the activity starts: its requests go to an empty stand-in server, with no update check. */
    private val host = object : ExternalResource() {
        lateinit var server: StubServer

        override fun before() {
            ApplicationProvider.getApplicationContext<Application>().withNativeLibraryDir()
            server = StubServer(folder.newFolder("server"))
            System.setProperty(SERVER_PROPERTY, server.url)
            // Koin has already been started by the application at this point. runBlocking waits
            // for update, so the preference is stored before the activity starts.
            runBlocking { GlobalContext.get().get<PreferencesManager>().autoUpdates.update(AutoUpdates.NEVER) }
        }

        override fun after() {
            server.close()
            // Cleared so that a later test in the same JVM does not pick up this server's url.
            System.clearProperty(SERVER_PROPERTY)
        }
    }

    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Rules start from outer to inner and end from inner to outer: the folder, then host, then the
     * activity. The activity therefore ends before the server closes.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(folder).around(host).around(compose)

    @Test
    fun startsIntoTheHomeScreenWithItsThreePages() {
        // The unmerged tree is searched, so a description that is merged into a parent node is
        // still found.
        compose.onNodeWithContentDescription("Search apps", useUnmergedTree = true).assertExists()
        compose.onNodeWithContentDescription("Sources").performClick()
        compose.onNodeWithContentDescription("Search sources", useUnmergedTree = true).assertExists()
        compose.onNodeWithContentDescription("Settings").performClick()
        // The navigation bar's item, the last node so named (a source card has an "Apps" action too).
        compose.onAllNodesWithContentDescription("Apps").onLast().performClick()
        compose.onNodeWithContentDescription("Search apps", useUnmergedTree = true).assertExists()
    }
}
