/*
 * Checks that SettingsViewModel resets saved patch selections at three scopes: one source of one
 * app, one whole app, and everything. Selections for two apps across two local sources are written
 * through PatchSelectionRepository. Its summary flow is then read after each reset.
 */
package app.landadex.manager.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.bundles.PatchBundleEntity
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** Saved patch selections as the settings list them and reset them. */
@RunWith(AndroidJUnit4::class)
class SelectionsTest {
    @Test
    fun savedSelectionsAreListedAndResetPerSourcePerAppAndAll() = runBlocking {
        ApplicationProvider.getApplicationContext<Application>().withNativeLibraryDir()
        val koin = GlobalContext.get()
        val selections = koin.get<PatchSelectionRepository>()
        val model = koin.get<SettingsViewModel>()
        val bundles = koin.get<AppDatabase>().patchBundleDao()
        // Two source rows, so selections can be saved and reset per source.
        bundles.upsert(PatchBundleEntity(uid = 1, name = "main", source = "local"))
        bundles.upsert(PatchBundleEntity(uid = 2, name = "extra", source = "local"))
        selections.importForPackageAndBundle("com.example.a", 1, listOf("Dark mode", "No ads"))
        selections.importForPackageAndBundle("com.example.a", 2, listOf("Hide shorts"))
        selections.importForPackageAndBundle("com.example.b", 1, listOf("No ads"))
        // The summary maps package to source uid to patch count. For example, com.example.a has 2
        // patches in source 1 and 1 in source 2.
        assertEquals(
            mapOf("com.example.a" to mapOf(1 to 2, 2 to 1), "com.example.b" to mapOf(1 to 1)),
            selections.getSelectionsSummaryFlow().first()
        )

        // Resetting one source of an app keeps that app's other sources. Resetting an app clears
        // all of its sources.
        model.resetSelectionsForPackageBundle("com.example.a", 2)
        model.resetSelectionsForPackage("com.example.b")
        assertEquals(mapOf("com.example.a" to mapOf(1 to 2)), selections.getSelectionsSummaryFlow().first())

        // Clears every remaining selection, leaving an empty summary.
        model.resetAllSelections()
        assertEquals(emptyMap<String, Map<Int, Int>>(), selections.getSelectionsSummaryFlow().first())
    }
}
