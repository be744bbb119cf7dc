/*
 * Drives the app's patch flow and run planner, both taken from the Koin graph, over local patch
 * sources, and checks which dialog or run each chosen APK leads to. Each test first adds sources
 * through PatchBundleRepository and waits until their info is loaded. A source is either the
 * sample bundle or a bundle packed on the spot from this package's compiled patch files. A flow
 * records the parameters it would hand to the patcher screen in a list, so a test can assert that
 * no run started or inspect the one that did. Dialogs are read from the top of the flow's dialog
 * stack, polled through awaitMain rather than read at once. After every test the app database is
 * closed.
 */
package app.landadex.manager.patchflow

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.MainActivity
import app.landadex.manager.R
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchOptionsRepository
import app.landadex.manager.domain.repository.PatchSelectionRepository
import app.landadex.manager.domain.repository.SelectionSetRepository
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.domain.selection.RunPlan
import app.landadex.manager.domain.selection.RunPlanner
import app.landadex.manager.domain.selection.RunRequest
import app.landadex.manager.patcher.hostPatchRuns
import app.landadex.manager.settings.awaitMain
import app.landadex.manager.settings.awaitShown
import app.landadex.manager.settings.closeAppDatabase
import app.landadex.manager.settings.withNativeLibraryDir
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.model.navigation.Patcher
import app.landadex.manager.ui.screen.home.proceedDespiteVersionSecond
import app.landadex.manager.ui.viewmodel.HomeDialog
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.PatchFlow
import app.landadex.patcher.currentPatcherVersion
import app.landadex.testdata.SampleData
import java.io.File
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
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
import org.robolectric.shadows.ShadowStatFs

/** Patching one app through the patch flow as the app's Koin graph builds it, over local sources. */
@RunWith(AndroidJUnit4::class)
class PatchFlowTest {
    /**
     * Holds the sample APK, the packed bundles and the split archive. A file name can be created
     * only once per test, since newFile throws on an existing name.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * The empty rule launches no activity of its own. The first test starts MainActivity with
     * ActivityScenario, and the rule then drives whatever Compose content that activity shows.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * The tests fetch the flow, view models, planner and repositories from this global context
     * rather than building them by hand.
     */
    private val koin = GlobalContext.get()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so the repository is looked up in Koin on each use instead of being fixed when the
     * test class is constructed.
     */
    private val repository get() = koin.get<PatchBundleRepository>()
    /**
     * Lazy, because the temporary folder exists only once its rule has run. Calling newFile from a
     * plain initializer, while the class is still being constructed, would throw.
     */
    private val apk by lazy { SampleData.apk(folder.newFile("sample.apk")) }

    @Before
    fun freeSpace() {
        app.withNativeLibraryDir()
        // 4 GB free for patching.
        ShadowStatFs.registerStats(app.filesDir, 1_000_000, 1_000_000, 1_000_000)
    }

    @After
    fun close() = closeAppDatabase()

    /** Adds the bundle [file] as a local source, once its patches are loaded. */
    private fun source(file: File): Int = runBlocking {
        // The !! fails the test at once if no uid comes back for the new source.
        val uid = repository.createLocal(null) { file.inputStream() }!!
        // Returns only once the new uid appears in the bundle info. After 30 seconds the timeout
        // throws and the test fails.
        withTimeout(30.seconds) { repository.bundleInfoFlow.first { uid in it } }
        uid
    }

    /**
     * The sample bundle has the patches the later tests name: Change greeting, Name greeting and
     * Rename app.
     */
    private fun sampleSource() = source(SampleData.bundle(folder.newFile("sample.mpp")))

    /** A bundle of the patches compiled from this package's file whose class starts with [prefix]. */
    private fun testSource(prefix: String): Int {
        // Finds the directory of this test's compiled class on disk. The patch files of this
        // package compile next to it, for example FlowPatches.kt into FlowPatchesKt.class.
        val dir = File(PatchFlowTest::class.java.getResource("PatchFlowTest.class")!!.toURI()).parentFile
        val manifest = Manifest().apply {
            mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
            // The source takes its name from the prefix. The patcher version is the one this build
            // uses.
            mainAttributes.putValue("Name", prefix)
            mainAttributes.putValue("Version", "1.0.0")
            mainAttributes.putValue("Patcher-Version", currentPatcherVersion)
        }
        // The bundle file is named after the prefix, so each prefix can be packed only once per
        // test.
        val file = folder.newFile("$prefix.mpp")
        // JarOutputStream writes the manifest first. After it comes every class file whose name
        // starts with the prefix, together with any class compiled under the same prefix. The
        // prefix FlowPatchesKt therefore takes FlowPatchesKt.class but not PatchFlowTest.class.
        JarOutputStream(file.outputStream(), manifest).use { jar ->
            dir.listFiles { f -> f.name.startsWith(prefix) }!!.forEach {
                // The entry path repeats the package, so the class can be loaded from the bundle
                // under its real name.
                jar.putNextEntry(JarEntry("app/landadex/manager/patchflow/${it.name}"))
                jar.write(it.readBytes())
            }
        }
        return source(file)
    }

    /** A new patch flow that records what it hands to the patcher screen. */
    private fun flow(started: MutableList<Patcher.ViewModelParams>) =
        koin.get<PatchFlow>().apply { onStartQuickPatch = { started += it } }

    /** Asks to patch [packageName] and waits for the APK choice. */
    private fun PatchFlow.start(packageName: String) {
        // The tests hand over an APK only after this returns, once the APK-availability dialog is
        // on top.
        showPatchDialog(packageName)
        awaitMain { dialogs.top == HomeDialog.ApkAvailability }
    }

    @Test
    fun tappingACardAndPickingItsApkRunsTheSourcesDefaultPatchesOnThePatcherScreen() {
        // The source is added before the activity starts, so the home screen shows the sample
        // app's card that is tapped below.
        sampleSource()
        app.hostPatchRuns(folder.newFolder("lib", "arm64"))
        // The patcher screen animates for ever: the clock moves by hand.
        compose.mainClock.autoAdvance = false
        // use closes the scenario when the block ends, which finishes the activity.
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.awaitShown(SampleData.APP_NAME)
            compose.onNodeWithText(SampleData.APP_NAME).performClick()
            // The label comes from the app's resources, so the test follows the app's wording.
            compose.awaitShown(app.getString(R.string.home_apk_availability_select_file))
            compose.onNodeWithText(app.getString(R.string.home_apk_availability_select_file)).performClick()
            compose.waitForIdle()
            // The system's file picker answers with the sample APK.
            scenario.onActivity { activity ->
                val picker = shadowOf(activity).nextStartedActivityForResult
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
                shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(apk)))
            }

            // A first patch that succeeds offers the tour over the patcher screen.
            compose.awaitShown("Take the tour?")
            // Skipping the tour clears the way to the success screen checked next.
            compose.onNodeWithText("Skip").performClick()
            compose.awaitShown("Patching complete")
        }
    }

    @Test
    fun anApkOfAnotherPackageOrOfAnUnsupportedVersionOpensItsDialog() {
        // Two sources now cover the sample app. FlowPatches allows only version 2.0.
        val sample = sampleSource()
        testSource("FlowPatchesKt")
        val started = mutableListOf<Patcher.ViewModelParams>()
        val flow = flow(started)

        // The flow expects app.other, but the sample APK has another package. That mismatch opens
        // WrongPackage.
        flow.start("app.other")
        flow.handleApkSelection(Uri.fromFile(apk))
        awaitMain { flow.dialogs.top is HomeDialog.WrongPackage }
        val wrong = (flow.dialogs.top as HomeDialog.WrongPackage).state
        assertEquals("app.other" to SampleData.PACKAGE_NAME, wrong.expectedPackage to wrong.actualPackage)

        // Only the source whose patches are for version 2.0 is left for the sample app.
        runBlocking { koin.get<SourceMuteRepository>().muteApps(sample, listOf(SampleData.PACKAGE_NAME)) }
        // With the sample source muted for this app, only the 2.0 patch can apply to the 1.0 APK.
        flow.start(SampleData.PACKAGE_NAME)
        flow.handleApkSelection(Uri.fromFile(apk))
        awaitMain { flow.dialogs.top is HomeDialog.UnsupportedVersion }
        val unsupported = (flow.dialogs.top as HomeDialog.UnsupportedVersion).state
        assertEquals("1.0", unsupported.version)
        // The versions offered are exactly those the remaining source declares.
        assertEquals(listOf("2.0"), unsupported.compatibleVersions.map { it.target.version })
        // Neither dialog let the flow reach a run.
        assertTrue(started.isEmpty())
    }

    @Test
    fun anExperimentalVersionIsAskedAboutOncePerPackage() {
        val uid = testSource("ExperimentalPatchesKt")
        // Turns on experimental versions for this one source, with its uid stored as a string.
        runBlocking { koin.get<PreferencesManager>().bundleExperimentalVersionsEnabled.update(setOf(uid.toString())) }
        // The flow is taken from HomeViewModel, because proceedDespiteVersionSecond needs both the
        // flow and the view model.
        val home = koin.get<HomeViewModel>()
        val started = mutableListOf<Patcher.ViewModelParams>()
        val flow = home.patchFlow.apply { onStartQuickPatch = { started += it } }

        flow.start(SampleData.PACKAGE_NAME)
        flow.handleApkSelection(Uri.fromFile(apk))
        awaitMain { flow.dialogs.top is HomeDialog.ExperimentalVersion }
        // The dialog's Proceed.
        proceedDespiteVersionSecond(flow, flow.dialogs.top!!, home)
        awaitMain { started.size == 1 }

        // The second request for the same package starts a run with no dialog awaited in between,
        // so the answer was kept.
        flow.start(SampleData.PACKAGE_NAME)
        flow.handleApkSelection(Uri.fromFile(apk))
        awaitMain { started.size == 2 }
    }

    @Test
    fun aSplitApkOrAnApkNotSignedAsThePatchesDeclareOpensItsDialog() {
        // The only source here declares a plain APK signed with DECLARED_SIGNATURE.
        testSource("MetadataPatchesKt")
        val started = mutableListOf<Patcher.ViewModelParams>()
        val flow = flow(started)

        // The sample APK as the base module of a split archive.
        val split = folder.newFile("sample.apks")
        // The archive holds only base.apk, which is the sample APK's bytes. Its plain-APK
        // requirement makes the flow warn about a split.
        ZipOutputStream(split.outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("base.apk"))
            zip.write(apk.readBytes())
        }
        flow.start(SampleData.PACKAGE_NAME)
        flow.handleApkSelection(Uri.fromFile(split))
        awaitMain { flow.dialogs.top is HomeDialog.SplitApkWarning }

        // The plain sample APK is not signed with the certificate the patches declare.
        flow.dialogs.closeAll()
        flow.start(SampleData.PACKAGE_NAME)
        flow.handleApkSelection(Uri.fromFile(apk))
        awaitMain { flow.dialogs.top is HomeDialog.InvalidSignature }
        // The expected signatures are the set the patch declares.
        assertEquals(setOf(DECLARED_SIGNATURE), (flow.dialogs.top as HomeDialog.InvalidSignature).state.expectedSignatures)

        assertTrue(started.isEmpty())
    }

    /**
     * runBlocking is given Unit so the test method returns nothing, as JUnit requires.
     */
    @Test
    fun theRunPlannerReportsNoPatchesAsksForASourceStartsOrOpensExpertMode() = runBlocking<Unit> {
        val sample = sampleSource()
        val other = testSource("OtherSourcePatchesKt")
        val planner = koin.get<RunPlanner>()
        fun request(packageName: String, bundleUid: Int? = null) = RunRequest(
            SelectedApp.Local(packageName, "1.0", 1, apk, temporary = false),
            useMount = false, allowIncompatible = false, bundleUid = bundleUid,
            versionPicked = false, repatchPackageName = null, picked = null,
        )

        // No source has patches for app.other.
        assertEquals(RunPlan.NoPatches, planner.plan(request("app.other")))
        // With no source given, the two sources covering the sample app become candidates to
        // choose from.
        val choice = planner.plan(request(SampleData.PACKAGE_NAME)) as RunPlan.ChooseSource
        assertEquals(setOf(sample, other), choice.candidates.map { it.first.uid }.toSet())
        // Naming a source skips the choice and starts with that source's default patches only.
        val start = planner.plan(request(SampleData.PACKAGE_NAME, bundleUid = other)) as RunPlan.Start
        assertEquals(mapOf(other to setOf("Other source patch")), start.patches)

        // Once expert mode is on, the same request opens expert mode over every loaded source and
        // its patches.
        koin.get<PreferencesManager>().useExpertMode.update(true)
        val expert = planner.plan(request(SampleData.PACKAGE_NAME)) as RunPlan.Expert
        assertEquals(setOf(sample, other), expert.loaded.map { it.uid }.toSet())
        assertTrue("Change greeting" in expert.patches.getValue(sample))
    }

    @Test
    fun anApkDownloadedIntoTheWatchedDownloadsFolderIsPatched() {
        sampleSource()
        // The user let the app manage all files (of the device's shared storage).
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED,
        )
        val started = mutableListOf<Patcher.ViewModelParams>()
        val flow = flow(started)
        flow.start(SampleData.PACKAGE_NAME)

        // Continuing with a check that returns true leaves the file picker prompt on top.
        flow.showDownloadInstructions()
        flow.handleDownloadInstructionsContinue { true }
        assertEquals(HomeDialog.FilePickerPrompt, flow.dialogs.top)
        // The public Downloads folder may not exist yet in the test's storage, hence mkdirs.
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        apk.copyTo(File(downloads, "sample-1.0.apk")).setLastModified(System.currentTimeMillis() + 1_000)
        // Suspends until the watch finishes. If it does not within 30 seconds, the timeout fails
        // the test.
        runBlocking { withTimeout(30.seconds) { flow.downloadedApk.watch() } }

        awaitMain { started.isNotEmpty() }
        // Exactly one run started, for the downloaded sample APK.
        assertEquals(SampleData.PACKAGE_NAME, started.single().selectedApp.packageName)
    }

    @Test
    fun anExpertSelectionWithOptionsIsSavedAsASetAppliedAgainAndKeptForTheApp() {
        val uid = sampleSource()
        // Expert mode makes the APK choice open the ExpertMode dialog instead of starting a run.
        runBlocking { koin.get<PreferencesManager>().useExpertMode.update(true) }
        val started = mutableListOf<Patcher.ViewModelParams>()
        val flow = flow(started)
        flow.start(SampleData.PACKAGE_NAME)
        flow.handleApkSelection(Uri.fromFile(apk))
        awaitMain { flow.dialogs.top == HomeDialog.ExpertMode }

        val expert = flow.expertMode
        // The selection shown first holds the source's default patches.
        val defaults = expert.selection.getValue(uid)
        expert.togglePatch(uid, "Name greeting")
        expert.updateOption(uid, "Change greeting", "greeting", "Hi")
        // The selection now differs from the defaults by Name greeting alone, plus the option
        // changed above.
        val chosen = expert.selection.getValue(uid)
        assertEquals(defaults - "Name greeting", chosen)

        expert.saveSet("Mine")
        val sets = koin.get<SelectionSetRepository>().summariesFor(SampleData.PACKAGE_NAME)
        val set = runBlocking { withTimeout(30.seconds) { sets.first { it.isNotEmpty() } } }.single()
        // Changes both the patches and the options away from the saved set, so applying the set
        // must restore them.
        expert.togglePatch(uid, "Rename app")
        expert.resetOptions(uid, "Change greeting")
        expert.applySet(set)
        // Polled, since the set's selection is not read back at once.
        awaitMain { expert.selection[uid] == chosen }
        assertEquals(mapOf("greeting" to "Hi"), expert.options[uid]?.get("Change greeting"))

        flow.proceedExpertMode()
        awaitMain { started.isNotEmpty() }
        assertEquals(chosen, started.single().selectedPatches[uid])
        // The run is marked as picked by hand because it came from expert mode.
        assertEquals(true, started.single().selectedByHand)
        runBlocking {
            // The selection and the option are also stored for the package. The exported option
            // value is compared with its surrounding double quotes trimmed.
            assertEquals(chosen, koin.get<PatchSelectionRepository>().getAllSelectionsForPackage(SampleData.PACKAGE_NAME)[uid])
            assertEquals("Hi", koin.get<PatchOptionsRepository>().exportOptionsForBundle(SampleData.PACKAGE_NAME, uid)["Change greeting"]?.get("greeting")?.trim('"'))
        }
    }
}
