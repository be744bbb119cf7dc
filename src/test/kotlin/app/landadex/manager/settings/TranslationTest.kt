package app.landadex.manager.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.screen.shared.ContentTranslation
import app.landadex.manager.util.AppLocale
import java.io.File
import kotlinx.coroutines.runBlocking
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
import stubs.server.StubServer

/** Machine translation of patch texts through the translation service (the stand-in server). */
@RunWith(AndroidJUnit4::class)
class TranslationTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: StubServer
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun startServer() {
        File(folder.root, "translate.googleapis.com/translate_a/single").apply { parentFile!!.mkdirs() }
            .writeText("""[[["Werbung entfernen für YouTube","Remove ads for YouTube",null,null,1]],null,"en"]""")
        server = StubServer(folder.root)
        System.setProperty(SERVER_PROPERTY, server.url)
    }

    @After
    fun stopServer() {
        server.close()
        System.clearProperty(SERVER_PROPERTY)
        AppLocale.set(app, "")
    }

    @Test
    fun textIsTranslatedAndCachedAndAFailureTurnsTranslationOff() = runBlocking {
        AppLocale.set(app, "de")
        GlobalContext.get().get<PreferencesManager>().translateContent.update(true)
        val translation = GlobalContext.get().get<ContentTranslation>()
        awaitMain { translation.isEnabled }

        assertEquals("Werbung entfernen für YouTube", translation.translate("Remove ads for YouTube"))
        assertEquals("Werbung entfernen für YouTube", translation.cached("Remove ads for YouTube"))

        server.close()
        assertNull(translation.translate("Hide shorts"))
        assertFalse(translation.isChosen)
    }
}
