/*
 * Drives install flows end to end through objects resolved from the app's running Koin context,
 * under Robolectric. One test reinstalls a saved patched APK through a package installer session
 * and then forces a signature conflict: it finds the next committed session's status intent, adds
 * a failure status, and hands it straight to InstallStatusReceiver. Another checks that, without
 * root or Shizuku, app link changes are refused both by the manager and by its view model. The
 * last records apps as mounted, installs other versions, and sends MountReplacedReceiver's
 * broadcast, then reads the notifications that result.
 */
package app.landadex.manager.install

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageInstaller
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.R
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.installer.InstallStatusReceiver
import app.landadex.manager.domain.links.AppLinksManager
import app.landadex.manager.domain.links.LinkSelectionAccess
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.receiver.MountReplacedReceiver
import app.landadex.manager.service.ForegroundHoldService
import app.landadex.manager.settings.awaitMain
import app.landadex.manager.ui.viewmodel.AppLinksViewModel
import app.landadex.manager.ui.viewmodel.InstallQueueRequest
import app.landadex.manager.ui.viewmodel.InstallViewModel
import app.landadex.manager.ui.viewmodel.InstallViewModel.InstallState
import app.landadex.manager.ui.viewmodel.PatchedApksViewModel
import app.landadex.testdata.SampleData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboIntentSender
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageInstaller

/** Installing from the app's screens, the app links of an app, the mounted-app-replaced warning. */
@RunWith(AndroidJUnit4::class)
class InstallTest {
    /**
     * The Koin context is the one the application started, so each test shares the app's
     * singletons rather than building its own graph.
     */
    private val koin = GlobalContext.get()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val apk = SampleData.apk(app.cacheDir.resolve("sample.apk"))
    /**
     * A getter, so the installer is read from the package manager on each use.
     */
    private val packageInstaller get() = app.packageManager.packageInstaller

    // Robolectric binds no service by itself: the foreground hold binds this one.
    @Before
    fun bindForegroundHold() {
        // The service is created directly and its binder is registered for its component name, so
        // a later bindService for that component receives this binder.
        val service = Robolectric.buildService(ForegroundHoldService::class.java).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ForegroundHoldService::class.java), service.onBind(Intent())
        )
    }

    // The status intent of the next session committed after [previous], waited for without
    // running the main looper, where Robolectric's installer reports every commit a success.
    private fun committedStatus(previous: Int): Intent {
        // statusReceiver is private on the session shadow; it is null until the session is
        // committed, so a non-null value marks a committed session.
        val field = ShadowPackageInstaller.ShadowSession::class.java.getDeclaredField("statusReceiver")
            .apply { isAccessible = true }
        // Polls up to 2000 times with a 10 ms sleep, so about 20 seconds at most. Only sessions
        // with an id above previous are checked, which skips sessions from earlier steps. The
        // return inside forEach leaves committedStatus itself, because forEach is inline.
        repeat(2000) {
            packageInstaller.mySessions.map { it.sessionId }.filter { it > previous }.forEach { id ->
                val session = Shadow.extract<ShadowPackageInstaller.ShadowSession>(packageInstaller.openSession(id))
                (field.get(session) as RoboIntentSender?)?.let { return shadowOf(it.pendingIntent).savedIntent }
            }
            Thread.sleep(10)
        }
        // Reached only when no newer session was committed within the polling window.
        throw AssertionError("no session was committed")
    }

    @Test
    fun aSavedPatchedApkInstallsThroughTheSessionAndIsRecordedAndASignatureConflictEndsInTheConflictState() {
        val apps = koin.get<InstalledAppRepository>()
        runBlocking {
            // The app starts out recorded as SAVED at version 1.0, so the page of saved APKs has a
            // row for it.
            apps.addOrUpdate(SampleData.PACKAGE_NAME, SampleData.PACKAGE_NAME, "1.0", InstallType.SAVED, emptyMap())
        }
        // The patched APK is written where Filesystem looks for this package and version; its
        // folder is created first because the write needs it to exist.
        SampleData.apk(koin.get<Filesystem>().getPatchedAppFile(SampleData.PACKAGE_NAME, "1.0").apply { parentFile!!.mkdirs() })
        val saved = koin.get<PatchedApksViewModel>()
        saved.rows.launchIn(CoroutineScope(Dispatchers.Main))
        // Collection runs on the main dispatcher, and the test goes on only once the page holds
        // exactly one row.
        awaitMain { saved.rows.value?.size == 1 }

        // Reinstalled from the saved APKs page: Robolectric's installer accepts every session.
        val model = koin.get<InstallViewModel>()
        // The queue gets the install requests built from that one row; the trailing callback is
        // left empty because the test watches installState instead.
        model.installQueue.start(saved.installRequests(listOf(saved.rows.value!!.single().data)), R.plurals.batch_reinstall_summary) {}
        awaitMain { model.installState is InstallState.Installed }
        assertEquals(InstallState.Installed(SampleData.PACKAGE_NAME, InstallType.DEFAULT), model.installState)
        // After the reinstall, the stored record's type has changed from SAVED to DEFAULT,
        // matching the state the view model reports.
        assertEquals(InstallType.DEFAULT, runBlocking { apps.get(SampleData.PACKAGE_NAME) }?.installType)

        // The system refuses the APK over an app signed with another key; without root the
        // conflict can't be ignored.
        val previous = packageInstaller.mySessions.maxOf { it.sessionId }
        model.install(InstallQueueRequest(apk, SampleData.APP_NAME, SampleData.PACKAGE_NAME))
        // previous is the highest session id before this install, so only the session this install
        // opens is matched. The status intent is copied and STATUS_FAILURE_CONFLICT is added,
        // replacing the success that Robolectric's installer would report.
        val status = Intent(committedStatus(previous))
            .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_CONFLICT)
        // The receiver is called directly with the altered intent, so the view model sees the
        // failure instead of a success.
        InstallStatusReceiver().onReceive(app, status)
        awaitMain { model.installState is InstallState.SignatureConflict }
        // canIgnore is false because the test runs without root.
        assertEquals(InstallState.SignatureConflict(SampleData.PACKAGE_NAME, canIgnore = false), model.installState)
    }

    @Test
    fun withoutRootOrShizukuLinkChangesAreRefused() = runBlocking {
        val links = koin.get<AppLinksManager>()
        // No link status exists for the sample package, and selection access reports
        // SHIZUKU_NOT_RUNNING, so setAllDomainsSelected returns false.
        assertNull(links.getStatus(SampleData.PACKAGE_NAME))
        assertEquals(LinkSelectionAccess.SHIZUKU_NOT_RUNNING, links.getSelectionAccess())
        assertFalse(links.setAllDomainsSelected(SampleData.PACKAGE_NAME, true))

        val model = koin.get<AppLinksViewModel>()
        var changed = false
        // The callback runs once the change has been handled. The assertion after it shows that
        // the refused domain was not left pending.
        model.setSelected(SampleData.PACKAGE_NAME, "example.com", true) { changed = true }
        awaitMain { changed }
        assertTrue(model.pendingDomains(SampleData.PACKAGE_NAME).isEmpty())
    }

    @Test
    fun aMountedAppReplacedByAnotherVersionIsNotified() {
        // Records packageName as mounted at 1.0, installs a 2.0 package with appName as its label,
        // then sends MountReplacedReceiver an explicit intent whose "package" extra names it.
        fun replaced(packageName: String, appName: String) {
            runBlocking {
                koin.get<InstalledAppRepository>().addOrUpdate(
                    packageName, packageName, "1.0", InstallType.MOUNT, emptyMap()
                )
            }
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                this.packageName = packageName
                versionName = "2.0"
                applicationInfo = ApplicationInfo().apply {
                    this.packageName = packageName
                    nonLocalizedLabel = appName
                }
            })
            // As the mount module's boot script sends it.
            app.sendBroadcast(
                Intent().setClassName(app, MountReplacedReceiver::class.java.name).putExtra("package", packageName)
            )
        }
        replaced(SampleData.PACKAGE_NAME, SampleData.APP_NAME)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Waits until the receiver has posted a notification, then expects exactly one.
        awaitMain { notifications.allNotifications.isNotEmpty() }
        val notification = shadowOf(notifications.allNotifications.single())
        assertTrue(notification.contentTitle.contains(SampleData.APP_NAME))
        // The installed version replaced the one that was patched, not the other way round.
        assertEquals("Version 2.0 replaced the mounted app, which was patched at version 1.0", notification.contentText)
        // A second mounted app's notification opens its own app's info, and the first keeps its own.
        replaced("app.other", "Other")
        // A second notification appears beside the first instead of replacing it. Each
        // notification's content intent must carry the package whose title it shows, in the
        // app_info_package extra.
        awaitMain { notifications.allNotifications.size == 2 }
        notifications.allNotifications.forEach {
            val opened = shadowOf(it.contentIntent).savedIntent.getStringExtra("app_info_package")
            assertEquals(if (shadowOf(it).contentTitle.contains("Other")) "app.other" else SampleData.PACKAGE_NAME, opened)
        }
    }
}
