/*
 * Drives the batch patch coordinator from the app's Koin graph against a sample patch bundle,
 * loaded as a local source, and a sample APK that Robolectric's package manager reports as the
 * installed app. Setup adds the bundle, waits until its info is published, registers the package,
 * and binds the foreground hold service so that runs can bind it. Each test enqueues targets and
 * waits on the coordinator's state for a phase. It then acts through the coordinator or the UI and
 * checks per-item states, install outcomes, the recorded selection or the saved queue. The
 * database is closed after every test.
 */
package app.landadex.manager.batch

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.MainActivity
import app.landadex.manager.R
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.domain.batch.BatchInstallOutcome
import app.landadex.manager.domain.batch.BatchInstallPolicy
import app.landadex.manager.domain.batch.BatchItemState
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.batch.BatchPhase
import app.landadex.manager.domain.batch.BatchRunState
import app.landadex.manager.domain.batch.BatchTarget
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.service.ForegroundHoldService
import app.landadex.manager.ui.screen.BatchPatcherScreen
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import app.landadex.manager.settings.awaitMain
import app.landadex.manager.settings.awaitShown
import app.landadex.manager.settings.closeAppDatabase
import app.landadex.manager.settings.withNativeLibraryDir
import app.landadex.testdata.SampleData
import java.io.File
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Batch runs as the app's Koin graph plans and patches them, the sample app installed. */
@RunWith(AndroidJUnit4::class)
class BatchRunTest {
    /**
     * Holds the sample bundle and APK files; JUnit deletes it after each test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * An empty rule: it finds nodes in whatever activity a test launches itself, MainActivity or a
     * bare ComponentActivity.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * Koin must already be started when the test instance is built, or GlobalContext.get throws.
     */
    private val koin = GlobalContext.get()
    /**
     * A getter, so each use resolves the coordinator from the graph at that moment rather than
     * once at construction.
     */
    private val coordinator get() = koin.get<BatchPatchCoordinator>()
    /**
     * Set in setup; the first test deletes this file and writes it back.
     */
    private lateinit var apk: File

    @Before
    fun addSampleSourceAndApp() = runBlocking {
        val bundle = SampleData.bundle(folder.newFile("sample.mpp"))
        val repository = koin.get<PatchBundleRepository>()
        // The !! fails setup outright if the repository gives back no uid.
        val uid = repository.createLocal(bundle.length()) { bundle.inputStream() }!!
        // Loading is asynchronous, so this waits up to 30 s for the new uid to appear in the
        // published bundle info; a timeout fails the setup.
        withTimeout(30.seconds) { repository.bundleInfoFlow.first { uid in it } }
        apk = SampleData.apk(folder.newFile("sample.apk"))
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The registered package's sourceDir is the sample APK, so a run that reads the installed
        // app's APK reads this file, and deleting it makes that app fail.
        shadowOf(context.packageManager).installPackage(
            PackageInfo().apply {
                packageName = SampleData.PACKAGE_NAME
                versionName = "1.0"
                applicationInfo = ApplicationInfo().apply {
                    packageName = SampleData.PACKAGE_NAME
                    sourceDir = apk.absolutePath
                }
            }
        )
    }

    /** Robolectric binds services only to a binder it is given: the hold service's own. */
    @Before
    fun bindHoldService() {
        app.withNativeLibraryDir()
        // Every bindService for this component then gets the binder of a service built by
        // Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, ForegroundHoldService::class.java),
            Robolectric.setupService(ForegroundHoldService::class.java).onBind(Intent()),
        )
    }

    /**
     * Runs after every test, whatever the test's outcome.
     */
    @After
    fun closeDatabase() = closeAppDatabase()

    /**
     * Polls until the state is non-null and matches; `== true` makes a null state count as not
     * yet. The state is read again for the return value.
     */
    private fun await(done: (BatchRunState) -> Boolean): BatchRunState {
        awaitMain { coordinator.state.value?.let(done) == true }
        return coordinator.state.value!!
    }

    @Test
    fun aQueueRunsToAResultPerAppAndItsFailedAppIsRetried() {
        // The sample is installed, while "app.missing" is a package that nothing registers.
        coordinator.enqueue(listOf(BatchTarget(SampleData.PACKAGE_NAME), BatchTarget("app.missing")))
        val plan = await { it.phase == BatchPhase.PREFLIGHT }
        // States follow enqueue order: the installed sample has its APK, and the unregistered
        // package needs one.
        assertEquals(listOf(BatchItemState.READY, BatchItemState.NEEDS_APK), plan.items.map { it.state })

        // The installed APK is gone when the run reads it: the app fails.
        val kept = apk.readBytes()
        // The bytes are kept first so that the retry can restore the file.
        apk.delete()
        // Excluded, the app waiting for an APK does not hold up the run.
        coordinator.toggleExcluded("app.missing")
        coordinator.setPolicy(BatchInstallPolicy.INSTALL_UNATTENDED)
        coordinator.start()
        // The run ends with the sample failed on its missing APK and the other app still excluded.
        val failed = await { it.phase == BatchPhase.FINISHED }
        assertEquals(listOf(BatchItemState.FAILED, BatchItemState.EXCLUDED), failed.items.map { it.state })

        apk.writeBytes(kept)
        coordinator.retryUnfinished()
        // The state may still read FINISHED from the failed run before the retry moves it on;
        // requiring one success keeps the wait from matching that old state.
        val done = await { it.phase == BatchPhase.FINISHED && it.succeeded == 1 }
        val patched = done.items.first()
        assertTrue(patched.patchedBuild!!.file.exists())
        // Its record names the source and the version the run used, which the card compares with the source's.
        val recorded = runBlocking { koin.get<InstalledAppRepository>().get(SampleData.PACKAGE_NAME) }!!.selectionPayload!!.bundles.single()
        // The name and version come from the sample bundle's own metadata.
        assertEquals("Sample patches" to "1.0.0", recorded.bundleName to recorded.bundleVersion)
        // Retrying leaves an excluded item excluded.
        assertEquals(BatchItemState.EXCLUDED, done.items.last().state)
        // Installing without asking needs root, which this device lacks: nothing is installed.
        assertEquals(BatchInstallOutcome.FAILED, patched.installOutcome)
        // No package name, because the failed install put nothing on the device.
        assertNull(patched.installedPackageName)
    }

    // A tall screen, so that the page bar covers none of the cards and actions.
    @Config(qualifiers = "w400dp-h1600dp")
    @Test
    fun twoAppsQueuedFromTheAppsPageRunWithAPickedApkToTheirResult() {
        // With the sample uninstalled too, both queued apps need a picked APK.
        shadowOf(app.packageManager).deletePackage(SampleData.PACKAGE_NAME)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.awaitShown("Second")
            // A long press starts the selection, the tap adds the second app, and Patch queues
            // both.
            compose.onNodeWithText("Sample").performTouchInput { longClick() }
            compose.onNodeWithText("Second").performClick()
            compose.onNodeWithText(app.getString(R.string.patch)).performClick()
            compose.awaitShown("Needs an APK")
            // Only the dialog's button: the rows' buttons carry the same text.
            val inDialog = hasText("Choose APK") and hasAnyAncestor(isDialog())
            // The system's picker answers with the sample APK: for the second app, it is refused.
            fun pickSampleApk(row: Int) {
                // The index picks the row's button in screen order: 0 for the sample, 1 for the
                // second app.
                compose.onAllNodesWithText("Choose APK")[row].performClick()
                compose.waitUntil(20_000) { compose.onAllNodes(inDialog).fetchSemanticsNodes().isNotEmpty() }
                compose.onNode(inDialog).performClick()
                // Robolectric starts no picker, so the recorded start-for-result intent is
                // answered with RESULT_OK and the APK's file URI.
                scenario.onActivity { activity ->
                    val picker = shadowOf(activity).nextStartedActivityForResult
                    shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(apk)))
                }
            }
            // The sample APK's package differs from the second app's, so this pick is refused with
            // the message awaited next.
            pickSampleApk(1)
            compose.awaitShown("This APK is ${SampleData.PACKAGE_NAME}, not ${SampleData.SECOND_PACKAGE_NAME}")
            pickSampleApk(0)
            compose.awaitShown("Ready")
            compose.onNodeWithText("Start").performClick()
            // The second app never got an accepted APK, so it counts as skipped.
            compose.awaitShown("1 patched, 0 failed, 1 skipped")
        }
    }

    @Test
    fun aFinishedRunsRowsTellHowItsAppsWereInstalled() {
        // Registers the bare activity so that ActivityScenario can resolve and launch it.
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
        ActivityScenario.launch(ComponentActivity::class.java).use { scenario ->
            scenario.onActivity { it.setContent { Theme { ModalLayer { BatchPatcherScreen(onBackClick = {}) } } } }
            // Without root, installing without asking fails: the row shows why and offers no Open.
            coordinator.enqueue(listOf(BatchTarget(SampleData.PACKAGE_NAME)))
            compose.awaitShown("Ready")
            compose.onNodeWithText("Install without asking").performClick()
            compose.onNodeWithText("Start").performClick()
            compose.awaitShown("Show error")
            // Nothing was installed, so no row may offer Open.
            assertTrue(compose.onAllNodesWithText("Open").fetchSemanticsNodes().isEmpty())
            compose.onNodeWithText("Show error").performClick()
            compose.awaitShown("Installing without asking needs root access")
            compose.onNodeWithText("Close").performClick()
            compose.onNodeWithText("Done").performClick()

            // "Install after" hands the builds to the install queue (Robolectric's installer accepts
            // them): the row offers Open and the app is recorded as installed.
            coordinator.enqueue(listOf(BatchTarget(SampleData.PACKAGE_NAME)))
            compose.awaitShown("Ready")
            compose.onNodeWithText("Install after").performClick()
            compose.onNodeWithText("Start").performClick()
            compose.awaitShown("Open")
            val installed = koin.get<InstalledAppRepository>()
            // The record is written asynchronously after the install, so this polls until its
            // install type reads DEFAULT.
            awaitMain { runBlocking { installed.get(SampleData.PACKAGE_NAME) }?.installType == InstallType.DEFAULT }
        }
    }

    @Test
    fun aKeptQueueIsSavedAndTakenUpAgainAfterARestart() = runBlocking {
        // The same two targets as the first test: one installed app and one unregistered package.
        coordinator.enqueue(listOf(BatchTarget(SampleData.PACKAGE_NAME), BatchTarget("app.missing")))
        await { it.phase == BatchPhase.PREFLIGHT }
        coordinator.toggleExcluded("app.missing")
        // Keeping saves the queue; the save is asynchronous, so the next line waits for savedQueue
        // to emit a value.
        coordinator.keep()
        awaitMain { runBlocking { coordinator.savedQueue.first() } != null }
        val saved = coordinator.savedQueue.first()!!
        // The exclusion is saved along with the queue.
        assertEquals(setOf("app.missing"), saved.excluded)

        // A new process: a new coordinator over the same preferences takes the queue up.
        val restarted = BatchPatchCoordinator(
            app = koin.get(), prefs = koin.get(), planResolver = koin.get(), pm = koin.get(), fs = koin.get(),
            savedConfiguration = koin.get(), patchBundleRepository = koin.get(), installedAppRepository = koin.get(),
            originalApkRepository = koin.get(), workerRepository = koin.get(), foregroundWork = koin.get(),
            rootInstaller = koin.get(), scope = koin.get(),
        )
        // A fresh coordinator holds no run until something is enqueued.
        assertNull(restarted.state.value)
        // Enqueue returns a job; joining it waits until the empty request has taken up the saved
        // queue.
        restarted.enqueue(emptyList()).join()
        val resumed = restarted.state.value!!
        assertEquals(BatchPhase.PREFLIGHT, resumed.phase)
        // The sample is planned as ready again, and the saved exclusion is applied to the other
        // app.
        assertEquals(listOf(BatchItemState.READY, BatchItemState.EXCLUDED), resumed.items.map { it.state })
    }
}
