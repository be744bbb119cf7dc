/*
 * Exercises ImportExportViewModel, taken from the Koin graph, on real files in a temporary folder.
 * The areas covered are settings export and import, automatic backups, the signing keystore and
 * the debug log export. The view model does its file work in the background, so each test starts
 * an action and then polls with awaitMain until the file or the stored preference shows the
 * result. The first test exports, changes state, then imports the same file twice, so the Merge
 * and Replace outcomes are compared against one known starting point.
 */
package app.landadex.manager.settings

import android.app.Application
import android.net.Uri
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import app.landadex.manager.domain.backup.SettingsExporter
import app.landadex.manager.domain.manager.KeystoreManager
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.SettingsSection
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchBundleRepository.ImportMode
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.ui.viewmodel.ImportExportViewModel
import app.landadex.manager.ui.viewmodel.ManagerSettingsExportFile
import java.security.KeyStore
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** Settings export and import, automatic backups, the signing key and the debug logs, through the Koin graph's view model. */
@RunWith(AndroidJUnit4::class)
class BackupTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * These are getters, so each use asks Koin again. The view model is lazy, so one instance
     * serves a whole test.
     */
    private val koin get() = GlobalContext.get()
    private val prefs get() = koin.get<PreferencesManager>()
    private val selections get() = koin.get<PatchSelectionRepository>()
    private val model by lazy { koin.get<ImportExportViewModel>() }

    @Test
    fun anExportImportsBackItsChosenSectionsMergedOrReplacing() = runBlocking {
        // createRemote returns the new source's uid, which keys the selections below.
        val uid = koin.get<PatchBundleRepository>().createRemote("https://github.com/o/r")
        prefs.useExpertMode.update(true)
        prefs.showGreetingPhrases.update(false)
        selections.importForPackageAndBundle("app.a", uid, listOf("Patch A"))
        // Toggles APPEARANCE out of the sections the export writes.
        model.toggleSettingsSection(SettingsSection.APPEARANCE)
        val file = folder.newFile("settings.json")
        model.exportManagerSettings(Uri.fromFile(file))
        // The export finishes in the background. The file counts as written once it decodes as a
        // ManagerSettingsExportFile.
        awaitMain { runCatching { SettingsExporter.settingsJson.decodeFromString<ManagerSettingsExportFile>(file.readText()) }.isSuccess }

        // Everything the export captured is changed, so the imports have something to restore:
        // app.a is emptied and app.b is added.
        prefs.useExpertMode.update(false)
        prefs.showGreetingPhrases.update(true)
        selections.importForPackageAndBundle("app.a", uid, emptyList())
        selections.importForPackageAndBundle("app.b", uid, listOf("Patch B"))

        // With Merge, expert mode comes back from the file and app.a gets its exported patch
        // again. app.b, which the file does not hold, is kept.
        model.importManagerSettings(Uri.fromFile(file), ImportMode.Merge)
        awaitMain { prefs.useExpertMode.getBlocking() }
        // Appearance was not chosen, so its setting stays.
        assertTrue(prefs.showGreetingPhrases.get())
        awaitMain { runBlocking { selections.exportAllForBundle(uid) } == mapOf("app.a" to listOf("Patch A"), "app.b" to listOf("Patch B")) }

        // With Replace, app.b is dropped, leaving only what the file holds.
        model.importManagerSettings(Uri.fromFile(file), ImportMode.Replace)
        awaitMain { runBlocking { selections.exportAllForBundle(uid) } == mapOf("app.a" to listOf("Patch A")) }
    }

    @Test
    fun turningBackupsOnBacksUpAtOnceKeepsFiveAndQueuesTheNext() = runBlocking {
        val dir = folder.newFolder("backups")
        (1..5).forEach { dir.resolve("landadex_settings_backup-2020-01-0${it}_00-00-00.json").writeText("{}") }

        // Five backups already exist. Enabling writes one at once, and the count staying at five
        // means one old file went: 5 + 1 − 1 = 5. The assertion below checks that the removed file
        // is the earliest-named one.
        model.enableAutoBackup(Uri.fromFile(dir))
        awaitMain { prefs.lastAutoBackupAt.getBlocking() > 0 && dir.list()!!.size == 5 }

        // The names embed a timestamp, so sorted order is age order and the last name is the
        // newest backup.
        val names = dir.list()!!.sorted()
        assertFalse("landadex_settings_backup-2020-01-01_00-00-00.json" in names)
        val newest = dir.resolve(names.last()).readText()
        assertTrue(SettingsExporter.settingsJson.decodeFromString<ManagerSettingsExportFile>(newest).settings.sections.isNotEmpty())
        // The next backup is queued as unique work under this name.
        awaitMain { WorkManager.getInstance(app).getWorkInfosForUniqueWork("landadex_auto_backup").get().isNotEmpty() }
    }

    @Test
    fun theSigningKeyShowsItsFingerprintExportsAndImportsWithItsPassword() = runBlocking {
        model.refreshSigningKey()
        awaitMain { true }
        // Before any export, no signing key is reported.
        assertNull(model.signingKey)

        val file = folder.newFile("key.p12")
        model.exportKeystore(Uri.fromFile(file))
        val store = KeyStore.getInstance("PKCS12")
        // The load is retried until the background write has left a file that opens as PKCS12 with
        // the manager's fixed password.
        awaitMain { runCatching { store.load(file.inputStream(), KeystoreManager.PASSWORD.toCharArray()) }.isSuccess }
        model.refreshSigningKey()
        awaitMain { model.signingKey != null }
        val key = model.signingKey!!
        val exported = store
        // The fingerprint is SHA-256 over the certificate's encoded bytes. Each of the 32 bytes
        // becomes two lowercase hex digits, 64 characters in all.
        val fingerprint = MessageDigest.getInstance("SHA-256").digest(exported.getCertificate(key.alias).encoded)
            .joinToString("") { "%02x".format(it) }
        assertEquals(key.sha256, fingerprint)

        model.startKeystoreImport(Uri.fromFile(file))
        // A wrong password fails and leaves the credentials dialog open. The right one imports the
        // key, closes the dialog and yields the same key as before.
        assertFalse(model.tryKeystoreImport(key.alias, "wrong"))
        assertTrue(model.showCredentialsDialog)
        assertTrue(model.tryKeystoreImport(key.alias, KeystoreManager.PASSWORD))
        assertFalse(model.showCredentialsDialog)
        assertEquals(key, model.signingKey)
    }

    @Test
    fun theDebugLogsExportHoldsTheAppsLogLines() {
        Log.i("BackupTest", "a line of the app's log")
        val file = folder.newFile("logs.txt")
        model.exportDebugLogs(Uri.fromFile(file))
        // The exported text must hold the line in priority/tag form: the letter I, then the tag,
        // then the message.
        awaitMain { "I/BackupTest: a line of the app's log" in file.readText() }
    }
}
