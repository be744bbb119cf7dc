/*
 * Tests PreferencesManager over a DataStore file in the app's files directory, with each call to
 * process standing for one app run. Each run builds a fresh store on that file under its own job,
 * runs the block, then cancels and joins the job so the next run can open the same file. One test
 * edits three preferences in one run and reads them back in the next. The other exports settings
 * with a token set, restricts the export to the patching section, and imports it to bring back a
 * changed value.
 */
package app.landadex.manager.domain

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.RootPatchMode
import app.landadex.manager.domain.manager.SettingsSection
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class PreferencesManagerTest {
    /**
     * Every run in a test opens this same file, which is what lets values outlive a run.
     */
    private val file = File(
        ApplicationProvider.getApplicationContext<android.app.Application>().filesDir,
        "test.preferences_pb"
    )

    /** A process: a store over [file] that ends (and lets go of the file) with [block]. */
    private fun <T> process(block: suspend (PreferencesManager) -> T): T = runBlocking {
        // The store's scope runs on this job, so ending the job ends the store.
        val job = Job()
        val store = PreferenceDataStoreFactory.create(scope = CoroutineScope(Dispatchers.IO + job)) { file }
        try {
            block(PreferencesManager(store))
        } finally {
            // DataStore allows only one active store per file in a process; joining after the
            // cancel lets the next run create its own store on the file.
            job.cancel()
            job.join()
        }
    }

    @Test
    fun editedPreferencesAreReadBackAfterARestart() {
        process { prefs ->
            assertFalse(prefs.useExpertMode.get())
            // One edit call writes all three values.
            prefs.edit {
                this[prefs.useExpertMode] = true
                this[prefs.rootPatchMode] = RootPatchMode.MOUNT
                this[prefs.autoBackupFolder] = "content://folder"
            }
        }
        // A new store over the same file must read the values the earlier run wrote.
        process { prefs ->
            assertTrue(prefs.useExpertMode.get())
            assertEquals(RootPatchMode.MOUNT, prefs.rootPatchMode.get())
            assertEquals("content://folder", prefs.autoBackupFolder.get())
        }
    }

    @Test
    fun exportCarriesOnlyTheChosenSectionsAndTheTokenOnlyWhenAllowed() {
        // The export leaves its run as a value and is checked after that store is gone.
        val (full, patching) = process { prefs ->
            prefs.gitHubPat.update("secret")
            prefs.useExpertMode.update(true)
            // Exported with no arguments, after the token has been set.
            val full = prefs.exportSettings()
            full to full.restrictedTo(setOf(SettingsSection.PATCHING))
        }
        // The token's key is absent from the full export's updates section even though the token
        // was set.
        assertFalse("github_pat" in full.sections[SettingsSection.UPDATES].orEmpty())
        // Only the patching section survives the restriction.
        assertEquals(setOf(SettingsSection.PATCHING), patching.sections.keys)

        process { prefs ->
            prefs.useExpertMode.update(false)
            prefs.importSettings(patching)
            assertTrue(prefs.useExpertMode.get())
        }
    }
}
