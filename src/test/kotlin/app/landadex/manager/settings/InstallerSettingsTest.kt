/*
 * Checks, through SettingsViewModel on a Robolectric device without root, that installer choices
 * are stored in PreferencesManager and change what InstallerManager reports. The view model stores
 * asynchronously, so each change is followed by awaitMain polling the stored values. Only then
 * does the test read them back or ask the manager.
 */
package app.landadex.manager.settings

import android.content.ComponentName
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.manager.AfterPatching
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.RootPatchMode
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The installer settings: what they store and what the installer then does with it. */
@RunWith(AndroidJUnit4::class)
class InstallerSettingsTest {
    @Test
    fun theChosenInstallerAndInstallOptionsAreKeptWhileRootOnesStayUnavailable() = runBlocking {
        ApplicationProvider.getApplicationContext<Application>().withNativeLibraryDir()
        val koin = GlobalContext.get()
        val model = koin.get<SettingsViewModel>()
        val prefs = koin.get<PreferencesManager>()
        val manager = koin.get<InstallerManager>()

        // Without root, the root installers are listed but can't be picked.
        val entries = model.getInstallerEntries(InstallerManager.Token.Internal)
        // Only the first three entries are checked: the first is available and the next two are
        // not.
        assertEquals(listOf(true, false, false), entries.take(3).map { it.available })

        // No installed package provides this component, and the test expects it to be offered as
        // unavailable.
        val other = InstallerManager.Token.Component(ComponentName("com.example.installer", "com.example.installer.Install"))
        model.confirmInstallerSelection(other)
        // The test waits for the view model's own field first, then asks the manager directly for
        // the stored token.
        awaitMain { model.preferredInstallerToken == other }
        assertEquals(other, runBlocking { manager.getPreferredToken() })
        // A gone installer is still offered, as unavailable.
        assertFalse(model.getInstallerEntries(other).last { it.token == other }.available)

        model.setAfterPatching(AfterPatching.INSTALL)
        model.setRootPatchMode(RootPatchMode.MOUNT)
        model.setNoMountOnly(true)
        model.setIgnoreInstallTargetRules(true)
        model.setAutoUninstallWithShizuku(true)
        // The five setters are not awaited one by one. This loop waits until all five stored
        // values match.
        awaitMain {
            runBlocking {
                prefs.afterPatching.get() == AfterPatching.INSTALL && prefs.rootPatchMode.get() == RootPatchMode.MOUNT &&
                    prefs.noMountOnly.get() && prefs.ignoreInstallTargetRules.get() && prefs.autoUninstallWithShizuku.get()
            }
        }
        // Mount mode asks nothing before patching on a device without root.
        assertFalse(manager.promptsBeforePatching())
    }
}
