/*
 * Covers the patched apps the manager keeps, through its view models and repositories. A saved
 * app's info page shows its applied patches and saved APK, and deleting the saved APK removes both
 * the file and the stored record. Two apps are uninstalled in a batch while the test plays the
 * system, answering each uninstall status receiver with success and checking that both are
 * reported in order. Saved patched and original APKs are listed, an original is shared through the
 * file provider under its export name, and it is then deleted from disk and from the repository.
 */
package app.landadex.manager.install

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import android.net.Uri
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.installer.BatchUninstaller
import app.landadex.manager.domain.installer.InstallStatusReceiver
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.settings.awaitMain
import app.landadex.manager.ui.viewmodel.HomeDialog
import app.landadex.manager.ui.viewmodel.InstalledAppInfoViewModel
import app.landadex.manager.ui.viewmodel.OriginalApksViewModel
import app.landadex.manager.ui.viewmodel.PatchedApksViewModel
import app.landadex.manager.util.shareApks
import app.landadex.testdata.SampleData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import app.landadex.manager.ui.screen.home.patchFlowDialogParameters
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboIntentSender

/** The patched apps the manager keeps: their info, uninstalling several, their saved APKs. */
@RunWith(AndroidJUnit4::class)
class SavedAppsTest {
    private val koin = GlobalContext.get()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The repository is resolved once per test instance and shared by the helpers and tests below.
     */
    private val apps = koin.get<InstalledAppRepository>()

    // A patched app the manager patched and saved, as [packageName], with its saved APK.
    private fun savedPatchedApp(packageName: String, type: InstallType) = runBlocking {
        // Each app is recorded with the sample package as its source, version 1.0 and one applied
        // patch set. The info test reads these patches back from the view model.
        apps.addOrUpdate(packageName, SampleData.PACKAGE_NAME, "1.0", type, mapOf(7 to setOf("Greeting", "Label")))
        // runBlocking returns this last value, the written APK, so callers can compare it with the
        // file the view model finds.
        SampleData.apk(koin.get<Filesystem>().getPatchedAppFile(packageName, "1.0").apply { parentFile!!.mkdirs() })
    }

    /**
     * The package's sourceDir points at a freshly written sample APK in the cache folder, so code
     * that reads the installed APK from sourceDir finds a real file.
     */
    private fun installed(packageName: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        this.packageName = packageName
        versionName = "1.0"
        applicationInfo = ApplicationInfo().apply {
            this.packageName = packageName
            sourceDir = SampleData.apk(app.cacheDir.resolve("$packageName.apk")).path
        }
    })

    @Test
    fun theAppInfoShowsThePatchesAndSourcesAndDeletingTheSavedApkRemovesIt() {
        val apk = savedPatchedApp("app.sample.saved", InstallType.SAVED)
        val model = koin.get<InstalledAppInfoViewModel> { patchFlowDialogParameters(HomeDialog.AppInfo("app.sample.saved", 1)) }
        awaitMain { !model.loading }
        assertEquals(mapOf(7 to setOf("Greeting", "Label")), model.appliedPatches)
        assertEquals(apk, model.savedApk)

        // The model's installedApp must become null, and so must the repository's record, before
        // the file is checked.
        model.deleteSavedApks(preserveOriginal = true)
        awaitMain { model.installedApp == null && runBlocking { apps.get("app.sample.saved") } == null }
        assertFalse(apk.exists())
    }

    @Test
    fun uninstallingTwoPatchedAppsReportsBoth() {
        val targets = listOf("app.sample.one", "app.sample.two").map { name ->
            savedPatchedApp(name, InstallType.DEFAULT)
            installed(name)
            // Each target carries the stored record read just after it was added, so neither is
            // null.
            BatchUninstaller.Target(name, InstallType.DEFAULT, runBlocking { apps.get(name) })
        }
        val uninstalled = mutableListOf<String>()
        // The batch runs on the IO dispatcher so that this thread stays free to answer each
        // uninstall while the batch waits for it.
        val run = CoroutineScope(Dispatchers.IO).launch {
            koin.get<BatchUninstaller>().uninstall(targets) { uninstalled += it.packageName }
        }
        // The system asks the user and answers each uninstall; here it answers yes.
        val installer = shadowOf(app.packageManager.packageInstaller)
        // Targets are answered in list order, each only once its uninstall has registered a status
        // receiver. Each answer is the receiver's saved intent with STATUS_SUCCESS added.
        targets.forEach { target ->
            awaitMain { installer.getLastUninstalledStatusReceiver(target.packageName) != null }
            val sender = installer.getLastUninstalledStatusReceiver(target.packageName) as RoboIntentSender
            InstallStatusReceiver().onReceive(
                app,
                Intent(shadowOf(sender.pendingIntent).savedIntent)
                    .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS),
            )
        }
        awaitMain { run.isCompleted }
        // Both packages are reported, in the order of the targets.
        assertEquals(listOf("app.sample.one", "app.sample.two"), uninstalled)
    }

    @Test
    fun savedApksAreListedSharedAndDeleted() {
        savedPatchedApp("app.sample.patched", InstallType.SAVED)
        runBlocking {
            koin.get<OriginalApkRepository>()
                .saveOriginalApk(SampleData.PACKAGE_NAME, "1.0", SampleData.apk(app.cacheDir.resolve("original.apk")))
        }
        val patched = koin.get<PatchedApksViewModel>()
        val originals = koin.get<OriginalApksViewModel>()
        patched.rows.launchIn(CoroutineScope(Dispatchers.Main))
        originals.rows.launchIn(CoroutineScope(Dispatchers.Main))
        // Both rows are collected on the main dispatcher, and the test goes on only once each page
        // lists exactly one APK.
        awaitMain { patched.rows.value?.size == 1 && originals.rows.value?.size == 1 }
        val original = originals.rows.value!!.single().data

        // Shared from the page's activity through the app's file provider, under its export name.
        // (FileProvider keeps the folders of the first test to use it; each test has its own.)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The lambda supplies the export name under which the file is offered to other apps.
        runBlocking { activity.shareApks(listOf(original.file!!)) { original.exportFileName } }
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does, and the
        // file's content URI is in its EXTRA_STREAM.
        val shared = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = shared.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // Querying the URI's display name through the content resolver shows the name the file
        // provider gives to receiving apps.
        app.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)!!.use {
            it.moveToFirst()
            assertEquals(original.exportFileName, it.getString(0))
        }
        // Through a copy in the installer share folder, which the storage page measures.
        assertTrue(koin.get<Filesystem>().installerShareDir.resolve(original.file!!.name).exists())

        // Deleting the original removes the page's row, the file on disk and the repository entry
        // for the sample package.
        originals.deleteOne(original)
        awaitMain { originals.rows.value?.isEmpty() == true }
        assertFalse(original.file!!.exists())
        assertNull(runBlocking { koin.get<OriginalApkRepository>().get(SampleData.PACKAGE_NAME) })
    }
}
