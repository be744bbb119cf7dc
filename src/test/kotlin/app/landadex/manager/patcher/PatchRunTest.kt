package app.landadex.manager.patcher

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import androidx.core.content.FileProvider
import androidx.lifecycle.SavedStateHandle
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.MainActivity
import app.landadex.manager.domain.repository.OriginalApkRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.service.ForegroundHoldService
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.model.State
import app.landadex.manager.ui.model.StepId
import app.landadex.manager.ui.model.navigation.Patcher
import app.landadex.manager.ui.screen.shareOutputApk
import app.landadex.manager.ui.viewmodel.PatcherViewModel
import app.landadex.patcher.dex.CachingDexBackedDexFile
import app.landadex.testdata.SampleData
import com.android.apksig.ApkVerifier
import com.android.tools.smali.dexlib2.Opcodes
import com.android.tools.smali.dexlib2.iface.instruction.ReferenceInstruction
import com.android.tools.smali.dexlib2.iface.reference.StringReference
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipFile
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * A patch run as the patcher screen starts it: [PatcherViewModel] from the app's Koin graph with
 * the patch flow's parameters, through WorkManager's [app.landadex.manager.patcher.worker.PatcherWorker],
 * the runtime and the pipeline, to a signed APK; then saved to a chosen file and shared.
 */
@RunWith(AndroidJUnit4::class)
class PatchRunTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val koin get() = GlobalContext.get()

    @Before
    fun bindServices() = app.hostPatchRuns(folder.newFolder("lib", "arm64"))

    /** Adds the sample bundle as a local source and starts a run of [patch] (and [alsoSelected]) on the sample APK. */
    private fun startRun(patch: String, options: Map<String, Any?> = emptyMap(), alsoSelected: Set<String> = emptySet()): PatcherViewModel = runBlocking {
        val repository = koin.get<PatchBundleRepository>()
        val bundle = SampleData.bundle(folder.newFile("sample.mpp"))
        val uid = repository.createLocal(bundle.length()) { bundle.inputStream() }!!
        withTimeout(20.seconds) { repository.bundles.first { uid in it } }
        val apk = SampleData.apk(folder.newFile("sample.apk"))
        val params = Patcher.ViewModelParams(
            selectedApp = SelectedApp.Local(SampleData.PACKAGE_NAME, "1.0", 1, apk, temporary = false),
            selectedPatches = mapOf(uid to setOf(patch) + alsoSelected),
            options = mapOf(uid to mapOf(patch to options)),
            selectedByHand = false,
            enabledBundles = setOf(uid),
            targetPackageName = null,
            allowIncompatible = false,
            useMount = false,
        )
        koin.get<PatcherViewModel> { parametersOf(params, SavedStateHandle()) }
    }

    /** Lets the main looper run until the run has ended. */
    private fun awaitEnd(model: PatcherViewModel): Boolean {
        repeat(1200) {
            shadowOf(Looper.getMainLooper()).idle()
            model.patcherSucceeded.value?.let { return it }
            Thread.sleep(50)
        }
        error("The run did not end: ${model.logs}")
    }

    private fun greetingStrings(apk: File): List<String> {
        val bytes = ZipFile(apk).use { zip -> zip.getInputStream(zip.getEntry("classes.dex")).readBytes() }
        return CachingDexBackedDexFile(Opcodes.forApi(24), bytes).classes
            .single { it.type == SampleData.GREETING_CLASS }.methods
            .flatMap { it.implementation!!.instructions }
            .mapNotNull { ((it as? ReferenceInstruction)?.reference as? StringReference)?.string }
    }

    @Test
    fun aRunEndsWithASignedPatchedApkSavedAndShared() {
        val model = startRun("Change greeting", mapOf("greeting" to "Hi from the run"))
        val succeeded = awaitEnd(model)
        assertTrue(model.failureMessage + model.logs, succeeded)

        // Every step the screen shows is done, the log tells of the success and the banner.
        assertEquals(StepId.entries.filter { it != StepId.PREPARE_SPLIT_APK }, model.patchRun.steps.map { it.id })
        assertTrue(model.patchRun.steps.toString(), model.patchRun.steps.all { it.state == State.COMPLETED })
        assertEquals(1f, model.patchRun.progress)
        assertEquals(1, model.patchRun.completedPatches)
        assertTrue(model.logs.any { (_, line) -> line.startsWith("Patching succeeded:") })
        // "Keep original APKs" is on: the APK the run patched is kept.
        assertEquals("1.0", runBlocking { koin.get<OriginalApkRepository>().get(SampleData.PACKAGE_NAME) }?.version)

        // The patched APK is signed and carries the patch's change.
        val output = model.outputFile
        val verified = ApkVerifier.Builder(output).build().verify()
        assertTrue(verified.errors.toString(), verified.isVerified)
        assertEquals(listOf("Hi from the run"), greetingStrings(output))

        // Saved into the document the user chose.
        val chosen = Uri.parse("content://documents/patched.apk")
        val saved = ByteArrayOutputStream()
        shadowOf(app.contentResolver).registerOutputStream(chosen, saved)
        model.export(chosen)
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (model.exported) return@repeat
            Thread.sleep(50)
        }
        assertTrue(model.exported)
        assertArrayEquals(output.readBytes(), saved.toByteArray())

        // Shared through the installer's file provider, under the export name.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runBlocking { shareOutputApk(model, activity) }
        val chooser = shadowOf(activity).nextStartedActivity
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        app.contentResolver.query(shared, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)!!.use { cursor ->
            cursor.moveToFirst()
            assertEquals("Sample-v1.0-Sample patches-v1.0.0.apk", cursor.getString(0))
        }
        assertArrayEquals(output.readBytes(), app.contentResolver.openInputStream(shared)!!.use { it.readBytes() })
    }

    @Test
    fun aRunGoingOnWithoutAMissingPatchCountsOnlyThePatchesItRuns() {
        val model = startRun("Change greeting", alsoSelected = setOf("Gone patch"))
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (model.missingPatches.isNotEmpty()) return@repeat
            Thread.sleep(50)
        }
        assertEquals(listOf("Gone patch"), model.missingPatches)
        model.continueWithoutMissingPatches()
        assertTrue(model.failureMessage + model.logs, awaitEnd(model))
        assertEquals(1, model.patchRun.totalPatches)
        assertEquals(1, model.patchRun.completedPatches)
    }

    @Test
    fun aFailingPatchEndsTheRunAsFailed() {
        val model = startRun("Broken patch")
        assertFalse(awaitEnd(model))

        assertEquals(listOf("Broken patch"), model.failedPatches)
        val failed = model.patchRun.steps.single { it.state == State.FAILED }
        assertEquals(StepId.EXECUTE_PATCHES, failed.id)
        assertFalse(model.outputFile.exists())
    }
}

/**
 * Sets this test's app up for patch runs as a device has it: the file provider's roots of this
 * app, the folder of its native libraries [nativeLibraryDir], and the foreground hold service
 * reachable by binding.
 */
fun Application.hostPatchRuns(nativeLibraryDir: File) {
    // FileProvider keeps the roots it read in a static map, which outlives Robolectric's
    // per-test app folders: start from the folders of this test's app.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    // Robolectric leaves the native library folder unset.
    applicationInfo.nativeLibraryDir = nativeLibraryDir.path
    val service = Robolectric.setupService(ForegroundHoldService::class.java)
    shadowOf(this).setComponentNameAndServiceForBindService(
        ComponentName(this, ForegroundHoldService::class.java),
        service.onBind(Intent(this, ForegroundHoldService::class.java)),
    )
}
