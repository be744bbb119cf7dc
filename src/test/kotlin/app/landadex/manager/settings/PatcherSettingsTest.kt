/*
 * Checks that PatcherVm.of turns the stored patcher settings into the VM a run uses. With defaults
 * the result is InProcess. With the process and JVM runtimes on, it is Jvm carrying the memory
 * limit if an embedded JVM is available, otherwise Art. Once the JVM runtime is off and the
 * process runtime stays on, it is Art.
 */
package app.landadex.manager.settings

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.patcher.runtime.PatcherVm
import app.landadex.manager.patcher.runtime.jvm.JvmInstallation
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The patcher settings as a run reads them to pick where it runs. */
@RunWith(AndroidJUnit4::class)
class PatcherSettingsTest {
    @Test
    fun theProcessRuntimeAndMemoryLimitChooseTheRunsVm() = runBlocking {
        // Set before JvmInstallation is obtained, since the JVM lookup reads the native library
        // folder.
        ApplicationProvider.getApplicationContext<Application>().withNativeLibraryDir()
        val koin = GlobalContext.get()
        val model = koin.get<SettingsViewModel>()
        val prefs = koin.get<PreferencesManager>()
        val jvm = koin.get<JvmInstallation>()
        assertEquals(PatcherVm.InProcess, PatcherVm.of(prefs, jvm))

        model.setProcessRuntime(true)
        model.setJvmRuntime(true)
        model.setMemoryLimit(1024)
        model.setStripUnusedNativeLibs(true)
        // Polls until the memory limit and the native-library option are stored before asking for
        // the VM.
        awaitMain { runBlocking { prefs.patcherProcessMemoryLimit.get() == 1024 && prefs.stripUnusedNativeLibs.get() } }
        // The embedded JVM only where this build ships one for the device's ABI.
        val expected = if (model.getJvmRuntimeAvailable()) PatcherVm.Jvm(1024) else PatcherVm.Art
        assertEquals(expected, PatcherVm.of(prefs, jvm))

        model.setJvmRuntime(false)
        awaitMain { runBlocking { !prefs.useJvmRuntime.get() } }
        assertEquals(PatcherVm.Art, PatcherVm.of(prefs, jvm))
        assertTrue(prefs.useProcessRuntime.get())
    }
}
