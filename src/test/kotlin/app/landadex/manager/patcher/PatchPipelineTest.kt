/*
 * Runs PatchPipeline directly on the sample APK with the sample bundle and checks the results in
 * the written APK. A recording logger and listener collect log lines and lifecycle events into
 * lists that the tests assert on. The run helper builds a PatchRequest for one patch with its
 * options and lets the pipeline load patches from the bundle file. The written dex is read back
 * with the patcher's own dex reader to compare strings, interfaces and opcodes. Other tests cover
 * option type checks, a thread hop between patches, and the rebuilt baseline profile with its dex
 * metadata.
 */
package app.landadex.manager.patcher

import app.landadex.manager.patcher.logger.LogLevel
import app.landadex.manager.patcher.logger.Logger
import app.landadex.manager.patcher.patch.PatchBundle
import app.landadex.manager.patcher.patch.applyPatchOptions
import app.landadex.manager.patcher.patch.keyedFor
import app.landadex.manager.patcher.split.SplitPreparationEvent
import app.landadex.patcher.PatcherTask
import app.landadex.patcher.apk.ApkManifest
import app.landadex.patcher.dex.CachingDexBackedDexFile
import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.profile.ApkProfile
import app.landadex.patcher.profile.BaselineProfile
import app.landadex.patcher.profile.DexMetadata
import app.landadex.testdata.SampleData
import com.android.tools.smali.dexlib2.Opcode
import com.android.tools.smali.dexlib2.Opcodes
import com.android.tools.smali.dexlib2.iface.ClassDef
import com.android.tools.smali.dexlib2.iface.instruction.ReferenceInstruction
import com.android.tools.smali.dexlib2.iface.reference.StringReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Patching runs as the patcher host starts them: [PatchPipeline] with patches loaded from the
 * bundle file, on the sample APK.
 */
class PatchPipelineTest {
    @get:Rule
    val temporary = TemporaryFolder()

    /**
     * Every log call appends a level and message pair, so a test can search for a warning after
     * the code under test has run.
     */
    private val log = mutableListOf<Pair<LogLevel, String>>()
    private val logger = object : Logger {
        override fun log(level: LogLevel, message: String) {
            log += level to message
        }
    }

    /**
     * Event strings are kept in call order, and one test asserts the exact sequence; taskProgress
     * and splitPreparation are not recorded.
     */
    private val events = mutableListOf<String>()
    private val listener = object : PatchingListener {
        override suspend fun patchesStarted() {
            events += "started"
        }
        override suspend fun stepCompleted() {
            events += "step"
        }
        // Progress callbacks are ignored, so the event sequence does not depend on how often
        // progress is reported.
        override fun taskProgress(type: PatcherTask, completed: Long, total: Long) {}
        override suspend fun splitPreparation(event: SplitPreparationEvent) {}
        override suspend fun patchFailed(patchName: String, reason: String) {
            events += "failed $patchName"
        }
        override suspend fun patchesFinished(finishedCount: Int) {
            events += "finished $finishedCount"
        }
        override suspend fun patchSucceeded(patchName: String) {
            events += "succeeded $patchName"
        }
    }

    /**
     * These are lazy because TemporaryFolder.newFile throws until the rule has created the folder,
     * and a plain field initializer would run before the rule does.
     */
    private val apk by lazy { SampleData.apk(temporary.newFile("sample.apk")) }
    private val bundle by lazy { SampleData.bundle(temporary.newFile("sample.mpp")) }
    /**
     * The out subfolder is never created by the test, so a passing run shows the pipeline made it;
     * the failure test checks that no file is left there.
     */
    private val output by lazy { File(temporary.root, "out/patched.apk") }

    /**
     * Only the given patch is selected, on bundle 1 with its options, with native-library
     * stripping off and arm64-v8a and en-US for the device. newFolder fails if tmp or workspace
     * already exists, so run can be called only once per test.
     */
    private fun run(patch: String, options: Map<String, JsonElement> = emptyMap()) = runBlocking {
        val request = PatchRequest(
            packageName = SampleData.PACKAGE_NAME,
            inputFile = apk.path,
            outputFile = output.path,
            mergedApkFile = File(temporary.root, "merged.apk").path,
            temporaryDir = temporary.newFolder("tmp").path,
            workspaceDir = temporary.newFolder("workspace").path,
            bundles = listOf(PatchRequest.Bundle(1, bundle.path, setOf(patch), mapOf(patch to options))),
            stripUnusedNativeLibs = false,
            device = DeviceConfig(listOf("arm64-v8a"), listOf("en-US"), 420),
        )
        // The loading lambda turns the bundle entry it receives into its patches by opening
        // patchesFile through PatchBundle.Loader.
        PatchPipeline(request, logger, listener) { PatchBundle.Loader.patches(PatchBundle(it.patchesFile)) }.run()
    }

    /** The sample's greeting class, read from [apk] with the patcher's dex reader. */
    private fun greetingClass(apk: File): ClassDef {
        // Only classes.dex is read, so the greeting class must sit in the primary dex; single
        // throws if it is missing or appears twice.
        val bytes = ZipFile(apk).use { zip -> zip.getInputStream(zip.getEntry("classes.dex")).readBytes() }
        val dex = CachingDexBackedDexFile(Opcodes.forApi(24), bytes)
        return dex.classes.single { it.type == SampleData.GREETING_CLASS }
    }

    /** The strings the code of the sample's greeting class loads. */
    private fun greetingStrings(apk: File): List<String> {
        // Every method must have code, because implementation!! throws otherwise; only
        // instructions that reference a string constant contribute, in method and instruction
        // order.
        return greetingClass(apk).methods
            .flatMap { it.implementation!!.instructions }
            .mapNotNull { ((it as? ReferenceInstruction)?.reference as? StringReference)?.string }
    }

    @Test
    fun `the selected patch of the bundle changes the APK with its option value`() {
        run("Change greeting", mapOf("greeting" to JsonPrimitive("Hi from the patch")))

        // The option value replaces the greeting and is the only string the class loads
        // afterwards.
        assertEquals(listOf("Hi from the patch"), greetingStrings(output))
        // The rest of the APK is carried over: its manifest still reads.
        assertEquals(SampleData.PACKAGE_NAME, ApkManifest.of(output).packageName)
        // The events arrive in this order: two steps before patching starts, then the patch's
        // success and "finished 1", then one final step.
        assertEquals(listOf("step", "step", "started", "succeeded Change greeting", "finished 1", "step"), events)
    }

    @Test
    fun `a patch that throws ends the run as a reported failure`() {
        // The failure reaches the caller as a PatchException naming the patch, after the listener
        // has recorded the failed patch; no "finished 0" event appears and no output file is
        // written.
        val failure = assertThrows(PatchException::class.java) { run("Broken patch") }

        assertTrue(failure.message!!, "Broken patch" in failure.message!!)
        assertTrue(events.toString(), "failed Broken patch" in events)
        assertFalse("finished 0" in events)
        assertFalse(output.exists())
    }

    @Test
    fun `an option value of the wrong type is refused and the option keeps its value`() {
        // keyedFor gives the package's patches by name, and reset is called so that the check
        // below starts from the value the option resets to.
        val patches = PatchBundle.Loader.patches(PatchBundle(bundle.path)).keyedFor(SampleData.PACKAGE_NAME)
        val greeting = patches.getValue("Change greeting").options.getValue("greeting")
        greeting.reset()

        // A Long 42 given to the greeting option is refused with a WARN log that quotes the value,
        // without throwing, and the option stays at "Patched greeting".
        applyPatchOptions(patches, mapOf("Change greeting" to mapOf("greeting" to 42L)), logger)

        assertEquals("Patched greeting", greeting.value)
        assertTrue(log.toString(), log.any { (level, message) -> level == LogLevel.WARN && "does not accept \"42\"" in message })
    }

    @Test
    fun `a resource patch changes a string and the manifest`() {
        run("Rename app")

        // With resolveLabel the label is compared as the text "Renamed app"; the same patch also
        // changed the manifest's versionName.
        val manifest = ApkManifest.of(output, resolveLabel = true)
        assertEquals("Renamed app", manifest.label)
        assertEquals("1.0-renamed", manifest.versionName)
    }

    @Test
    fun `a patch interface is implemented in the written dex`() {
        run("Name greeting")

        val greeting = greetingClass(output)
        // The greeting class now declares exactly the sample's named interface, and its name
        // method is a static call whose result is returned, in three instructions.
        assertEquals(listOf(SampleData.NAMED_INTERFACE), greeting.interfaces)
        val name = greeting.methods.single { it.name == "name" }
        assertEquals(
            listOf(Opcode.INVOKE_STATIC, Opcode.MOVE_RESULT_OBJECT, Opcode.RETURN_OBJECT),
            name.implementation!!.instructions.map { it.opcode },
        )
    }

    @Test
    fun `a patch finds its classes when the run comes back on another thread after the patch before it`() {
        // As the app's listener does, each reported success resumes the run on another thread.
        val hopping = object : PatchingListener by listener {
            // suspendCoroutine suspends until the new thread resumes it, so the rest of the
            // session continues on that thread.
            override suspend fun patchSucceeded(patchName: String) = suspendCoroutine { thread { it.resume(Unit) } }
        }
        val patches = PatchBundle.Loader.patches(PatchBundle(bundle.path)).keyedFor(SampleData.PACKAGE_NAME)
        val tmp = temporary.newFolder("tmp")
        // Under Dispatchers.Unconfined nothing moves the run back, so the second patch runs on the
        // thread the first success resumed on, yet its interface must still appear in the output.
        runBlocking(Dispatchers.Unconfined) {
            // Session is driven directly here, without PatchPipeline; the same folder is passed
            // for both of its first two arguments, and both collections are empty.
            Session(tmp, tmp, logger, apk, emptyList(), emptySet(), hopping)
                .run(output, listOf(patches.getValue("Change greeting"), patches.getValue("Name greeting")))
        }

        assertEquals(listOf(SampleData.NAMED_INTERFACE), greetingClass(output).interfaces)
    }

    @Test
    fun `the baseline profile is rebuilt for the patched dex and gives the dex metadata`() {
        // The input's profile holds a single dex entry, read before the run so its checksum can be
        // compared.
        val original = ApkProfile.read(apk).profile!!.dexFiles.single()
        run("Change greeting")

        val patched = ApkProfile.read(output)
        val dex = patched.profile!!.dexFiles.single()
        // The entry describes the new classes.dex; the changed greeting class and its method are
        // dropped, the unchanged interface is kept.
        assertEquals(patched.dexChecksums.getValue("classes.dex"), dex.checksum)
        // The checksum differs from the input's because the greeting class changed.
        assertNotEquals(original.checksum, dex.checksum)
        // That leaves exactly one class entry and no method entries.
        assertEquals(1, dex.classes.size)
        assertEquals(0, dex.methods.size)

        // The install-time metadata holds the profile in the device's form.
        assertNull(DexMetadata.of(output, 27))
        val metadata = DexMetadata.of(output, 28)!!
        val primary = ZipInputStream(metadata.inputStream()).use { zip ->
            assertEquals("primary.prof", zip.nextEntry!!.name)
            zip.readBytes()
        }
        // Reading primary.prof back gives the same checksum and class list as the profile stored
        // in the APK.
        val installed = BaselineProfile.read(primary).dexFiles.single()
        assertEquals(dex.checksum, installed.checksum)
        assertEquals(dex.classes.toList(), installed.classes.toList())
        // At API 33 the metadata is produced as well and is not empty.
        assertTrue(DexMetadata.of(output, 33)!!.isNotEmpty())
    }
}
