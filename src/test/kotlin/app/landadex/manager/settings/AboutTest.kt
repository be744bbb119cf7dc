/*
 * Composes the about dialog and the licences page into an empty activity and waits for their text
 * to appear. Before each test a stub server starts over a temporary folder that holds one people
 * response with a single contributor. The app is pointed at that server through a system property,
 * which is cleared again after each test along with closing the server.
 */
package app.landadex.manager.settings

import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.ui.screen.settings.system.AboutDialog
import app.landadex.manager.ui.screen.settings.system.LicensesPage
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import java.io.File
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import stubs.server.StubServer

/** The about dialog, its people and the licences, as the app composes them. */
@RunWith(AndroidJUnit4::class)
class AboutTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Not a rule by itself. The rule below wraps it and is what JUnit runs.
     */
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val activity = registeringEmptyActivity(compose)
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        // The file sits under the folder root that the stub server is given, and holds one
        // contributor and no supporters.
        File(folder.root, "api.people-directory.example/v2/people").apply { parentFile!!.mkdirs() }.writeText(
            """{"contributors":[{"name":"example-dev","url":"https://github.com/example-dev"}],"supporters":[],"supporters_total":0}"""
        )
        server = StubServer(folder.root)
        // Set before any content is composed, so the app talks to the stub server.
        System.setProperty(SERVER_PROPERTY, server.url)
    }

    @After
    fun stopServer() {
        server.close()
        // Cleared so the property does not carry over into other tests.
        System.clearProperty(SERVER_PROPERTY)
    }

    @Test
    fun theAboutDialogListsTheContributorsFetched() {
        compose.setContent { Theme { ModalLayer { DialogHost(true) { AboutDialog(onDismissRequest = {}) } } } }
        compose.onNodeWithText("Version").assertExists()
        compose.onNodeWithText("Contributors").performClick()
        // Polled for up to ten seconds, since the contributors appear only after they are fetched.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("example-dev").fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun theLicencesListTheLibraries() {
        compose.setContent { Theme { ModalLayer { LicensesPage(onBack = {}) } } }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("AndroidX Activity").fetchSemanticsNodes().isNotEmpty() }
    }
}
