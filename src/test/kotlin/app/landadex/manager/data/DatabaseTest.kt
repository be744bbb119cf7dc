/*
 * Checks the Room database built by the app's Koin graph through the installed-app and
 * patch-selection repositories and the bundle DAO. An installed-app record reads back with its
 * install type and the patch names stored under bundle uid 1. Selections saved for a package read
 * back per bundle uid, but only while their bundle row exists and is not marked removed. Deleting
 * the bundle leaves nothing to export. The database is closed after every test.
 */
package app.landadex.manager.data

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.data.room.bundles.PatchBundleEntity
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.settings.closeAppDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The database opened by the app's own Koin graph (AppDatabase over the present _Impl). */
@RunWith(AndroidJUnit4::class)
class DatabaseTest {
    private val koin = GlobalContext.get()

    /**
     * Closes the database so that the next test gets a fresh one.
     */
    @After
    fun tearDown() = closeAppDatabase()

    @Test
    fun installedAppAndSelectionRoundTripThroughTheirRepositories() = runBlocking {
        val installed = koin.get<InstalledAppRepository>()
        // Patches are keyed by bundle uid, here uid 1 with a single patch.
        installed.addOrUpdate(
            currentPackageName = "com.example.app",
            originalPackageName = "com.example.app",
            version = "1.2",
            installType = InstallType.MOUNT,
            patches = mapOf(1 to setOf("Hide ads")),
        )
        val app = installed.get("com.example.app")!!
        assertEquals(InstallType.MOUNT, app.installType)
        // One bundle in the map gives exactly one bundle entry, holding that patch name.
        assertEquals(listOf("Hide ads"), app.selectionPayload!!.bundles.single().patches)

        // The selection saved next names bundle 1, so its bundle row is written first.
        koin.get<AppDatabase>().patchBundleDao().upsert(PatchBundleEntity(uid = 1, name = "main", source = "local"))
        val selections = koin.get<PatchSelectionRepository>()
        selections.updateSelection("com.example.app", mapOf(1 to setOf("Hide ads", "Dark")), scope = setOf(1))
        // Both patch names come back under uid 1, as a set, so their order does not matter.
        assertEquals(mapOf(1 to setOf("Hide ads", "Dark")), selections.getAllSelectionsForPackage("com.example.app"))
    }

    @Test
    fun aRemovedSourceHidesItsSelectionsAndDeletingItDropsThem() = runBlocking {
        val db = koin.get<AppDatabase>()
        val selections = koin.get<PatchSelectionRepository>()
        db.patchBundleDao().upsert(PatchBundleEntity(uid = 7, name = "other", source = "https://example.invalid/b.mpp"))
        selections.updateSelection("com.example.app", mapOf(7 to setOf("A")), scope = setOf(7))

        // Marking the bundle removed hides its selection without deleting it: clearing the flag
        // brings the same set back.
        db.patchBundleDao().setRemoved(7, true)
        assertEquals(emptyMap<Int, Set<String>>(), selections.getAllSelectionsForPackage("com.example.app"))
        db.patchBundleDao().setRemoved(7, false)
        assertEquals(mapOf(7 to setOf("A")), selections.getAllSelectionsForPackage("com.example.app"))

        db.patchBundleDao().delete(7)
        // After the row is deleted, no patch names remain to export for that package and bundle.
        assertEquals(emptyList<String>(), selections.exportForPackageAndBundle("com.example.app", 7))
    }
}
