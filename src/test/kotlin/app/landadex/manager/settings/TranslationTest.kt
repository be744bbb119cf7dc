/*
 * Serves a fixed translation reply from a temporary folder through a local stub server and puts
 * the server's address in a system property. It then drives the content translation component and
 * the home dialogs against that server. Setup writes the reply file before starting the server.
 * Teardown closes the server, clears the property, restores the locale and closes the app
 * database. One test covers translating, the cache and a failed request. The other goes through
 * the expert-mode patch dialog and switches a description between its translation and the
 * original.
 */
package app.landadex.manager.settings

import android.app.Application
import android.net.Uri
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.R
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.screen.home.HomeDialogs
import app.landadex.manager.ui.screen.settings.SettingsNavigation
import app.landadex.manager.ui.screen.shared.ContentTranslation
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import app.landadex.manager.ui.viewmodel.HomeDialog
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.util.AppLocale
import app.landadex.testdata.SampleData
import java.io.File
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StubServer

/** Machine translation of patch texts through the translation service (the stand-in server). */
@RunWith(AndroidJUnit4::class)
class TranslationTest {
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val activity = registeringEmptyActivity(compose)

    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: StubServer
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The service's answer, whatever the text. */
    private val answer get() = File(folder.root, "translate.googleapis.com/translate_a/single")

    @Before
    fun startServer() {
        // The file's path under the root matches the host and path of the translation endpoint, so
        // every request gets this array back. Its first inner entry holds the German text followed
        // by the English source.
        answer.apply { parentFile!!.mkdirs() }
            .writeText("""[[["Werbung entfernen für YouTube","Remove ads for YouTube",null,null,1]],null,"en"]""")
        // Given the folder root, under which the answer files sit as host/path.
        server = StubServer(folder.root)
        System.setProperty(SERVER_PROPERTY, server.url)
    }

    @After
    fun stopServer() {
        // Each step undoes something that setup or a test changed: the server, the property, the
        // German locale the tests set, and the open database.
        server.close()
        System.clearProperty(SERVER_PROPERTY)
        AppLocale.set(app, "")
        closeAppDatabase()
    }

    @Test
    fun textIsTranslatedAndCachedAndAFailureTurnsTranslationOff() = runBlocking {
        // A German app locale gives translation a target language other than the English of the
        // patch texts.
        AppLocale.set(app, "de")
        GlobalContext.get().get<PreferencesManager>().translateContent.update(true)
        val translation = GlobalContext.get().get<ContentTranslation>()
        // The preference change reaches the component asynchronously, so the test waits until the
        // component reports itself enabled.
        awaitMain { translation.isEnabled }

        assertEquals("Werbung entfernen für YouTube", translation.translate("Remove ads for YouTube"))
        // After one successful request, the text is held in the cache.
        assertEquals("Werbung entfernen für YouTube", translation.cached("Remove ads for YouTube"))

        // With the server closed, the next request fails: translate returns null and the choice to
        // translate is dropped.
        server.close()
        assertNull(translation.translate("Hide shorts"))
        assertFalse(translation.isChosen)
    }

    @Test
    fun theExpertModeDialogsTranslateActionShowsAPatchsDescriptionTranslatedThenAsWritten() {
        val description = "Replaces the greeting the sample app shows."
        val translated = "Ersetzt den Gruß, den die Beispiel-App zeigt."
        // Rewrites the reply for this test so the dialog's description and its translation are
        // known strings.
        answer.writeText("""[[["$translated","$description",null,null,1]],null,"en"]""")
        AppLocale.set(app, "de")
        app.withNativeLibraryDir()
        // Registers one million blocks, all free and available, for the app's files directory.
        ShadowStatFs.registerStats(app.filesDir, 1_000_000, 1_000_000, 1_000_000)
        val koin = GlobalContext.get()
        runBlocking {
            // Set before the home view model is fetched from Koin below.
            koin.get<PreferencesManager>().useExpertMode.update(true)
            val repository = koin.get<PatchBundleRepository>()
            val bundle = SampleData.bundle(folder.newFile("sample.mpp"))
            val uid = repository.createLocal(null) { bundle.inputStream() }!!
            // The import is asynchronous, so this waits up to 30 seconds until the bundle info
            // holds the new uid and the dialog has patches to show.
            withTimeout(30.seconds) { repository.bundleInfoFlow.first { uid in it } }
        }
        val home = koin.get<HomeViewModel>()
        compose.setContent {
            Theme { ModalLayer { HomeDialogs(home, {}, remember { mutableStateOf<HomeAppItem?>(null) }, SettingsNavigation({}, {}, {}, {}, null)) } }
        }
        // The flow first asks for an APK. The test waits for that step, then hands it a sample APK
        // file, after which the patch description appears.
        home.patchFlow.showPatchDialog(SampleData.PACKAGE_NAME)
        awaitMain { home.patchFlow.dialogs.top == HomeDialog.ApkAvailability }
        home.patchFlow.handleApkSelection(Uri.fromFile(SampleData.apk(folder.newFile("sample.apk"))))
        awaitText(description)

        // Each click flips the text: translate shows the served German description, and
        // show-original brings the English one back.
        compose.onNodeWithText(app.getString(R.string.content_translation_translate)).performClick()
        awaitText(translated)
        compose.onNodeWithText(app.getString(R.string.content_translation_show_original)).performClick()
        awaitText(description)
    }

    /**
     * Waits up to 30 seconds until at least one node shows exactly this text.
     */
    private fun awaitText(text: String) =
        compose.waitUntil(30_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
}
