/*
 * Writes files of known sizes into the temporary, UI temporary, installer share and original-APK
 * directories, then reads the storage view model's statistics, clears the caches and reads them
 * again. The cache total is 3000 + 500 + 200 = 3700 bytes. The 100 bytes of kept original APKs are
 * counted separately and survive the clearing.
 */
package app.landadex.manager.settings

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.ui.viewmodel.StorageManagementViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/** The storage page's view model as the Koin graph builds it. */
@RunWith(AndroidJUnit4::class)
class StorageTest {
    /**
     * A getter, so each use fetches the global Koin instance that is current at that moment.
     */
    private val koin get() = GlobalContext.get()

    @Test
    fun clearingTheCachesFreesWhatTheStatsReport() = runBlocking {
        val fs = koin.get<Filesystem>()
        // Placed in a subdirectory, so the expected 3700 total must include files below the top
        // level of the temporary directory.
        fs.tempDir.resolve("work/classes.dex").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(3000))
        fs.uiTempDir.resolve("picked.apk").writeBytes(ByteArray(500))
        fs.installerShareDir.apply { mkdirs() }.resolve("share.apk").writeBytes(ByteArray(200))
        fs.originalApksDir.resolve("kept.apk").writeBytes(ByteArray(100))

        val model = koin.get<StorageManagementViewModel>()
        model.refresh()
        assertEquals(3700L, model.stats.value.totalCacheBytes)

        var freed = -1L
        model.clearAllCaches { freed = it }
        // Idles Robolectric's main looper, pausing 10 ms between rounds, until the callback has
        // replaced the -1 sentinel, which no real byte count can equal.
        while (freed < 0) shadowOf(Looper.getMainLooper()).idle().also { Thread.sleep(10) }
        assertEquals(3700L, freed)
        model.refresh()
        assertEquals(0L, model.stats.value.totalCacheBytes)
        assertEquals(100L, model.stats.value.originalApksBytes)
    }
}
