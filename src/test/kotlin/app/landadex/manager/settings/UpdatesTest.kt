/*
 * Writes answer files for the manager update endpoint, the update download and a token lookup,
 * then starts a local stub server on them. The app is pointed at the server through a system
 * property, and the active network is marked as validated internet. The tests then use the update
 * and settings view models from Koin. They find and download the manager update, schedule the
 * background check through WorkManager and let it post a notification, and check a GitHub token as
 * either accepted or rejected.
 */
package app.landadex.manager.settings

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.network.api.GitHubPatCheck
import app.landadex.manager.ui.viewmodel.SettingsViewModel
import app.landadex.manager.ui.viewmodel.UpdateViewModel
import app.landadex.manager.worker.ScheduleInterval
import com.google.firebase.messaging.FirebaseMessaging
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.server.StubServer

/** Manager updates, background update notifications and the GitHub token against the stand-in server. */
@RunWith(AndroidJUnit4::class)
class UpdatesTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: StubServer
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val koin get() = GlobalContext.get()
    /**
     * Fetched anew on each use. The !! assumes the connectivity service exists in the Robolectric
     * app.
     */
    private val connectivity get() = app.getSystemService(ConnectivityManager::class.java)!!
    /**
     * Capabilities with internet and validated, so the network counts as usable. The same object
     * is reused when the network callbacks are replayed below.
     */
    private val online = ShadowNetworkCapabilities.newInstance().also {
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    }

    /**
     * Writes the reply for host/path under the folder root, creating its parent folders first.
     */
    private fun serve(path: String, text: String) =
        File(folder.root, path).apply { parentFile!!.mkdirs() }.writeText(text)

    @Before
    fun startServer() {
        // The reply names version 9.9.0 and a download address that the next line also serves, so
        // the download can succeed.
        serve(
            "api.landadex.software/v1/manager",
            """{"version":"9.9.0","download_url":"https://github.com/example-org/example-manager/releases/download/v9.9.0/manager.apk","created_at":"2024-05-01T10:00:00Z","description":"Newer."}"""
        )
        serve("github.com/example-org/example-manager/releases/download/v9.9.0/manager.apk", "apk")
        // A token with an answer file resolves to the user name written in it. A token with no
        // file, such as bad-token below, is expected to be rejected.
        serve("tokens/good-token", "octocat")
        server = StubServer(folder.root)
        System.setProperty(SERVER_PROPERTY, server.url)
        // Gives the active network the online capabilities before anything checks for updates.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, online)
        app.withNativeLibraryDir()
    }

    @After
    fun stopServer() {
        server.close()
        System.clearProperty(SERVER_PROPERTY)
    }

    @Test
    fun theManagerUpdateIsFoundAndDownloaded() {
        val model = koin.get<UpdateViewModel>()
        model.checkForUpdate()
        awaitMain { model.update.value != null }
        assertEquals("9.9.0", model.update.value!!.version)

        model.downloadUpdate()
        // Once the state reaches CAN_INSTALL, the served bytes are expected in manager-update.apk
        // under the cache directory.
        awaitMain { model.state == UpdateViewModel.State.CAN_INSTALL }
        assertEquals("apk", app.cacheDir.resolve("manager-update.apk").readText())
    }

    @Test
    fun backgroundNotificationsScheduleTheCheckWhichNotifiesAndTurnOff() = runBlocking {
        // The toggles below are given empty callbacks, so the notification permission is granted
        // beforehand.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val model = koin.get<SettingsViewModel>()
        val prefs = koin.get<PreferencesManager>()
        val workManager = WorkManager.getInstance(app)
        // Looks up the work queued under the update check's unique name; get blocks on the
        // returned future.
        fun checks() = workManager.getWorkInfosForUniqueWork("landadex_update_check").get()

        // The first argument reads as the current state: false turns notifications on here, and
        // true turns them off below.
        model.toggleBackgroundNotifications(false, {}, false, emptySet(), ScheduleInterval.DAILY)
        awaitMain { checks().isNotEmpty() }
        assertTrue(prefs.backgroundUpdateNotifications.get())
        // Turning notifications on also subscribes to the two messaging topics for manager and
        // patch updates.
        assertEquals(setOf("landadex_updates", "landadex_patches_updates"), FirebaseMessaging.getInstance().subscribedTopics)

        // Once online as WorkManager tells it, the check runs and tells of the manager update.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Robolectric does not report the network to WorkManager by itself. Each poll replays
        // onAvailable and onCapabilitiesChanged to every registered callback until a notification
        // has been posted.
        awaitMain {
            shadowOf(connectivity).networkCallbacks.forEach {
                it.onAvailable(connectivity.activeNetwork!!)
                it.onCapabilitiesChanged(connectivity.activeNetwork!!, online)
            }
            notifications.allNotifications.isNotEmpty()
        }

        model.toggleBackgroundNotifications(true, {}, false, emptySet(), ScheduleInterval.DAILY)
        // Passes once every work item for the unique name has finished; an empty list passes as
        // well.
        awaitMain { checks().all { it.state.isFinished } }
        assertFalse(prefs.backgroundUpdateNotifications.get())
        assertTrue(FirebaseMessaging.getInstance().subscribedTopics.isEmpty())
    }

    @Test
    fun aGitHubTokenIsCheckedAndARejectedOneShows() = runBlocking {
        val model = koin.get<SettingsViewModel>()
        // The served token file produces a Valid result carrying the user name read from it.
        assertEquals(GitHubPatCheck.Valid("octocat"), model.checkGitHubPat("good-token"))
        model.setGitHubPat("bad-token", includeInExports = false)
        assertEquals(GitHubPatCheck.Rejected, model.checkGitHubPat("bad-token"))
        // The flow is read with a nested runBlocking inside the wait, which repeats until it
        // yields true after a token that checks as rejected has been stored.
        awaitMain { runBlocking { model.gitHubPatRejected.first() } }
    }
}
