package app.landadex.manager.settings

import android.app.Application
import android.app.NotificationManager
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.ManagerUpdateRepository
import app.landadex.manager.network.dto.AppUpdateCheck
import app.landadex.manager.worker.ScheduleInterval
import app.landadex.manager.worker.UpdateCheckWorker
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import stubs.server.StubServer

@RunWith(AndroidJUnit4::class)
class UpdatesTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: StubServer
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val koin get() = GlobalContext.get()

    @Before
    fun startServer() {
        File(folder.root, "api.landadex.software/v1/manager").apply { parentFile!!.mkdirs() }.writeText(
            """{"version":"9.9.0","download_url":"https://github.com/example-org/example-manager/releases/download/v9.9.0/manager.apk","created_at":"2024-05-01T10:00:00Z","description":"Newer."}"""
        )
        server = StubServer(folder.root)
        System.setProperty(SERVER_PROPERTY, server.url)
    }

    @After
    fun stopServer() {
        server.close()
        System.clearProperty(SERVER_PROPERTY)
    }

    @Test
    fun theBackgroundCheckFindsTheNewerManagerAndNotifies() = runBlocking {
        val check = koin.get<ManagerUpdateRepository>().check()
        assertEquals("9.9.0", (check as AppUpdateCheck.Available).asset.version)

        koin.get<PreferencesManager>().backgroundUpdateNotifications.update(true)
        UpdateCheckWorker.schedule(app, ScheduleInterval.DAILY)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val cm = app.getSystemService(android.net.ConnectivityManager::class.java)!!
        repeat(100) {
            if (notifications.allNotifications.isNotEmpty()) return@repeat
            shadowOf(Looper.getMainLooper()).idle()
            val network = cm.activeNetwork!!
            val caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
            shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, caps) }
            Thread.sleep(100)
        }
        val infos = WorkManager.getInstance(app).getWorkInfosForUniqueWork("landadex_update_check").get()
        println(infos)
        assertTrue(notifications.allNotifications.isNotEmpty())
    }
}
