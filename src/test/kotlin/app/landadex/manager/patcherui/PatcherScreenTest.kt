package app.landadex.manager.patcherui

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInstaller
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import androidx.activity.compose.setContent
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.installer.InstallStatusReceiver
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patcher.hostPatchRuns
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.model.navigation.Patcher
import app.landadex.manager.ui.screen.PatcherScreen
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import app.landadex.testdata.SampleData
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboIntentSender
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowPackageInstaller
import app.landadex.manager.settings.awaitShown
import app.landadex.manager.settings.composeRuleOnEmptyActivity
import app.landadex.manager.settings.registeringEmptyActivity

/**
 * The patcher screen as the app shows it for a run handed over by the patch flow: its steps while
 * it runs, then the success screen with the patched app's actions, or the failure with its log
 * (job 6).
 */
@RunWith(AndroidJUnit4::class)
class PatcherScreenTest {
    @get:Rule
    val folder = TemporaryFolder()

    // An empty activity: what is tested is set as its content, apart from the home screen.
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val emptyActivity = registeringEmptyActivity(compose)

    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun host() {
        app.hostPatchRuns(folder.newFolder("lib", "arm64"))
        // The app may run in the background, so the screen doesn't offer it.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
    }

    /** Shows the patcher screen for a run of [patch] on the sample APK with the sample bundle. */
    private fun showRun(patch: String, options: Map<String, Any?> = emptyMap()) {
        val repository = GlobalContext.get().get<PatchBundleRepository>()
        val params = runBlocking {
            val bundle = SampleData.bundle(folder.newFile("sample.mpp"))
            val uid = repository.createLocal(bundle.length()) { bundle.inputStream() }!!
            withTimeout(20.seconds) { repository.bundles.first { uid in it } }
            Patcher.ViewModelParams(
                selectedApp = SelectedApp.Local(SampleData.PACKAGE_NAME, "1.0", 1, SampleData.apk(folder.newFile("sample.apk")), temporary = false),
                selectedPatches = mapOf(uid to setOf(patch)),
                options = mapOf(uid to mapOf(patch to options)),
                selectedByHand = false,
                enabledBundles = setOf(uid),
                targetPackageName = null,
                allowIncompatible = false,
                useMount = false,
            )
        }
        // The screen's backgrounds and progress ring animate for ever: the clock moves by hand.
        compose.mainClock.autoAdvance = false
        compose.runOnUiThread { compose.activity.setContent { Theme { ModalLayer { PatcherScreen(params, onBack = {}) } } } }
        compose.waitForIdle()
    }

    private fun nodes(text: String): SemanticsNodeInteractionCollection =
        compose.onAllNodesWithText(text, substring = true, useUnmergedTree = true)

    @Test
    fun aRunShowsItsStepsAndEndsOnTheSuccessScreenWithSaveAndShare() {
        showRun("Change greeting", mapOf("greeting" to "Hi from the screen"))
        // The step being worked on shows under the ring.
        compose.awaitShown("Loading patches")

        compose.awaitShown("Patching complete")
        compose.onNodeWithText("Install").assertExists()

        // Its log lists every step done.
        compose.onNodeWithText("Logs").performClick()
        compose.awaitShown("Signing the APK")
        // The run's summary gives the most memory used with its unit once.
        compose.awaitShown("Most memory used")
        nodes("MB MB").assertCountEquals(0)
        listOf("Loading patches", "Reading the APK", "Applying patches", "Writing the patched APK").forEach {
            nodes(it).fetchSemanticsNodes().let { found -> assertTrue(it, found.isNotEmpty()) }
        }
        compose.activity.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.awaitShown("Patching complete")

        // Share hands the APK to the system's chooser; save asks where to write it.
        val activity = shadowOf(compose.activity)
        compose.onNodeWithText("Share").performClick()
        awaitStarted(activity).let { assertEquals(Intent.ACTION_CHOOSER, it.action) }
        compose.onNodeWithText("Save").performClick()
        awaitStarted(activity).let { assertEquals(Intent.ACTION_CREATE_DOCUMENT, it.action) }
    }

    @Test
    fun aFailingPatchShowsTheFailureWithItsLog() {
        showRun("Broken patch")

        compose.awaitShown("Patching failed")
        nodes("Failed patch: Broken patch").assertCountEquals(1)
        // The log of the run, with the patcher's word on the failure.
        compose.awaitShown("Patching failed:")

        compose.onNodeWithText("Details").performClick()
        compose.awaitShown("Technical details")
    }

    @Test
    fun aFailedInstallIsInstalledAgainFromTheInstallButton() {
        showRun("Change greeting")
        compose.awaitShown("Patching complete")
        // The system refuses the first session: its status reaches the app before Robolectric's
        // installer reports the session a success (posted to the main looper after this callback).
        val installer = app.packageManager.packageInstaller
        val statusReceiver = ShadowPackageInstaller.ShadowSession::class.java.getDeclaredField("statusReceiver").apply { isAccessible = true }
        installer.registerSessionCallback(object : PackageInstaller.SessionCallback() {
            override fun onCreated(id: Int) {
                installer.unregisterSessionCallback(this)
                val session = Shadow.extract<ShadowPackageInstaller.ShadowSession>(installer.openSession(id))
                repeat(2000) { if (statusReceiver.get(session) == null) Thread.sleep(10) }
                val sent = shadowOf((statusReceiver.get(session) as RoboIntentSender).pendingIntent).savedIntent
                InstallStatusReceiver().onReceive(app, Intent(sent).putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_INVALID))
            }
            override fun onBadgingChanged(id: Int) = Unit
            override fun onActiveChanged(id: Int, active: Boolean) = Unit
            override fun onProgressChanged(id: Int, progress: Float) = Unit
            override fun onFinished(id: Int, success: Boolean) = Unit
        }, Handler(Looper.getMainLooper()))
        compose.onNodeWithText("Install").performClick()
        compose.awaitShown("Install failed")
        compose.onNodeWithText("Close").performClick()
        compose.mainClock.advanceTimeBy(1_000)

        // The button still reads Install, and installs again.
        compose.onNodeWithText("Install").performClick()
        compose.awaitShown("Patched app installed")
    }

    private fun awaitStarted(activity: org.robolectric.shadows.ShadowActivity): Intent {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            activity.nextStartedActivity?.let { return it }
            assertTrue("no activity started", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
    }
}
