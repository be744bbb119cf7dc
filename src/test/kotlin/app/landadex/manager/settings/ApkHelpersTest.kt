/*
 * Registers a fake helper activity with Robolectric's package manager, then checks that the
 * settings view model lists it after a refresh. It also checks that marking the helper as trusted
 * is stored in preferences. The store is polled, because the trusted set is saved asynchronously.
 */
package app.landadex.manager.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import app.landadex.manager.util.ApkDownloadHelperContract
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/** The APK helper settings: the helper apps found on the device, and which of them are trusted. */
@RunWith(AndroidJUnit4::class)
class ApkHelpersTest {
    @Test
    fun anInstalledHelperIsListedAndTrustingItIsKept() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        app.withNativeLibraryDir()
        val helper = ComponentName("com.example.helper", "com.example.helper.Download")
        // The filter answers ApkDownloadHelperContract.ACTION in the default category, which
        // implicit intent resolution expects.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(helper)
            addIntentFilterForActivity(helper, IntentFilter(ApkDownloadHelperContract.ACTION).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        }
        val koin = GlobalContext.get()
        val model = koin.get<SettingsViewModel>()
        val prefs = koin.get<PreferencesManager>()

        model.refreshApkDownloadHelpers()
        // The helpers are compared by package name only, and exactly one is expected.
        assertEquals(listOf("com.example.helper"), model.apkDownloadHelpers.value.map { it.packageName })

        model.setApkDownloadHelperTrusted("com.example.helper", true)
        // Polled on the main thread until the stored trusted set equals just this package.
        awaitMain { runBlocking { prefs.trustedApkDownloadHelpers.get() } == setOf("com.example.helper") }
    }
}
