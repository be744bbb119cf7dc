/*
 * Exercises the install paths that the app's Koin graph wires up, under Robolectric. A session
 * install runs on an IO coroutine while the test thread pumps the main looper until a result
 * arrives. The root path is checked on a device without root: each root operation throws
 * RootServiceException, yet the manager still stores and returns the chosen installer token.
 * Finally the file provider is queried for the display name, size and MIME type it reports for a
 * shared APK.
 */
package app.landadex.manager.installer

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import android.provider.OpenableColumns
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.installer.InstallerFileProvider
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.RootInstaller
import app.landadex.manager.domain.installer.RootServiceException
import app.landadex.manager.domain.installer.SessionInstaller
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.manager.RootPatchMode
import app.landadex.testdata.SampleData
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

/** Installing through the app's Koin graph: Android's PackageInstaller, root, the file provider. */
@RunWith(AndroidJUnit4::class)
class InstallerTest {
    /**
     * GlobalContext.get() throws unless Koin is already started, and this field is read when the
     * class is constructed; every test pulls its components from this context.
     */
    private val koin = GlobalContext.get()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * SampleData.apk is given the cache path sample.apk, and every test installs, refuses or
     * shares the file it returns.
     */
    private val apk = SampleData.apk(app.cacheDir.resolve("sample.apk"))

    @Test
    fun aSessionInstallCommitsThroughThePackageInstallerAndSucceeds() {
        val installer = koin.get<SessionInstaller>()
        // The status comes back as a broadcast on the main looper, which the test thread runs.
        val install = CoroutineScope(Dispatchers.IO).async { installer.install(listOf(apk), SampleData.PACKAGE_NAME) }
        // Idling the main looper delivers any queued status broadcast, and the short sleep lets
        // the IO thread move on between idles; without the idle the result would never be
        // delivered, and the loop would spin forever.
        while (!install.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // The loop only exits once the deferred is complete, so this await returns at once with
        // the session's result.
        assertEquals(SessionInstaller.Result.Success, runBlocking { install.await() })
    }

    @Test
    fun withoutRootRootInstallsAndMountsAreRefusedAndNothingMounts() = runBlocking {
        val root = koin.get<RootInstaller>()
        // Robolectric grants no root, so hasRootAccess is false, and each of the three calls below
        // must throw RootServiceException, including an uninstall whose type is MOUNT.
        assertFalse(root.hasRootAccess())
        assertThrows(RootServiceException::class.java) { runBlocking { root.installPackage(apk, asPlayStore = true) } }
        assertThrows(RootServiceException::class.java) {
            runBlocking { root.install(apk, null, SampleData.PACKAGE_NAME, "1.0", "Sample") }
        }
        val manager = koin.get<InstallerManager>()
        assertThrows(RootServiceException::class.java) {
            runBlocking { manager.uninstallPackage(SampleData.PACKAGE_NAME, InstallType.MOUNT) }
        }

        // The chosen installer is kept; mount mode means nothing on a device without root.
        val other = InstallerManager.Token.Component(ComponentName("com.example.installer", "com.example.installer.Install"))
        // A component token for an unrelated installer is stored and read back unchanged.
        manager.updatePreferredToken(other)
        assertEquals(other, manager.getPreferredToken())
        // With rootPatchMode set to MOUNT but no root access, the manager neither prompts before
        // patching nor mounts by default, even once a Root token is the preferred one.
        koin.get<PreferencesManager>().rootPatchMode.update(RootPatchMode.MOUNT)
        assertFalse(manager.promptsBeforePatching())
        manager.updatePreferredToken(InstallerManager.Token.Root(asPlayStore = true))
        assertEquals(InstallerManager.Token.Root(asPlayStore = true), manager.getPreferredToken())
        assertFalse(manager.mountsByDefault())
    }

    @Test
    fun theFileProviderSharesAnApkUnderTheGivenName() {
        // The third argument sets the display name, so the query must report "Sample 1.0.apk"
        // rather than the file's own name, sample.apk, together with the file's real length.
        val uri = InstallerFileProvider.getUriForFile(app, apk, "Sample 1.0.apk")
        val columns = arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        app.contentResolver.query(uri, columns, null, null, null)!!.use { cursor ->
            cursor.moveToFirst()
            assertEquals("Sample 1.0.apk", cursor.getString(0))
            assertEquals(apk.length(), cursor.getLong(1))
        }
        // getType reports the standard MIME type for an Android package on the shared URI.
        assertEquals("application/vnd.android.package-archive", app.contentResolver.getType(uri))
    }
}
