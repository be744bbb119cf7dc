/*
 * Tests how BatchPlanResolver, taken from the app's Koin graph, turns lists of BatchTarget into
 * usable and unusable items, and how ExternalBatchRequests answers other apps. Before each test,
 * the sample bundle is imported as a local source, the test waits until it is loaded and records
 * its uid, and the sample app is installed through Robolectric's package manager with its APK as
 * source. After each test, the app database is closed. patchFlowSource adds further sources built
 * from PatchFlowTest's compiled classes, and resolveAgain replans an item with a chosen source, an
 * attached APK or both.
 */
package app.landadex.manager.batch

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.domain.batch.BatchItemState
import app.landadex.manager.domain.batch.BatchPlanResolver
import app.landadex.manager.domain.batch.BatchTarget
import app.landadex.manager.domain.batch.ExternalBatchRequests
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.patchflow.PatchFlowTest
import app.landadex.manager.settings.awaitMain
import app.landadex.manager.settings.closeAppDatabase
import app.landadex.patcher.currentPatcherVersion
import app.landadex.testdata.SampleData
import java.io.File
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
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

/** Batch queues as the app's Koin graph plans them, with the sample bundle as the only source. */
@RunWith(AndroidJUnit4::class)
class BatchPlanTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val koin = GlobalContext.get()
    /**
     * Looked up from Koin on each use rather than held in a field.
     */
    private val resolver get() = koin.get<BatchPlanResolver>()
    /**
     * The uid of the sample source, recorded in the setup for the test that chooses that source.
     */
    private var sampleUid = 0

    @Before
    fun addSampleSourceAndApp() = runBlocking {
        val bundle = SampleData.bundle(folder.newFile("sample.mpp"))
        val repository = koin.get<PatchBundleRepository>()
        // createLocal is given the bundle's size and a way to open it; the !! fails the setup if
        // it returns no uid.
        val uid = repository.createLocal(bundle.length()) { bundle.inputStream() }!!
        // The source loads in the background, so setup waits until bundleInfoFlow holds the uid,
        // failing after 30 seconds.
        withTimeout(30.seconds) { repository.bundleInfoFlow.first { uid in it } }
        sampleUid = uid
        // The stock sample app is installed.
        val apk = SampleData.apk(folder.newFile("sample.apk"))
        val context = ApplicationProvider.getApplicationContext<Context>()
        // sourceDir points at the written APK, and versionName is 1.0, which the first test
        // expects as the item's version.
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

    @After
    fun closeDatabase() = closeAppDatabase()

    @Test
    fun aQueueOfAnInstalledAndAMissingAppPlansOneReadyItemAndOneThatNeedsAnApk() = runBlocking {
        val plan = resolver.resolve(listOf(BatchTarget(SampleData.PACKAGE_NAME), BatchTarget("app.missing")))

        // single() also checks that the missing app did not become an item; it appears only in
        // unusable.
        val ready = plan.items.single()
        assertEquals(SampleData.PACKAGE_NAME, ready.packageName)
        assertEquals(BatchItemState.READY, ready.state)
        assertEquals("1.0", ready.version)
        // The sample source's default patches are selected.
        assertTrue(ready.patchCount > 0)
        // The missing app is named as its card names it, not by its package.
        assertEquals(
            listOf(Triple("app.missing", "Missing", BatchItemState.NEEDS_APK)),
            plan.unusable.map { Triple(it.packageName, it.appName, it.state) },
        )
    }

    @Test
    fun anAttachedApkOfAnotherPackageIsRefused() = runBlocking {
        // app.other is not installed, so its item is unusable; the APK attached to it is the
        // sample app's.
        val other = resolver.resolve(listOf(BatchTarget("app.other"))).unusable.single()
        val attached = resolver.resolveAgain(other, attachedFile = SampleData.apk(folder.newFile("other.apk")))
        assertEquals(BatchItemState.NEEDS_APK, attached.state)
        // The reason names the package the APK really is.
        assertEquals(SampleData.PACKAGE_NAME, attached.message)
    }

    /** A second source, of the patches of the file whose class starts with [prefix] (as PatchFlowTest bundles them). */
    private suspend fun patchFlowSource(prefix: String): Int {
        val repository = koin.get<PatchBundleRepository>()
        val bundle = folder.newFile("$prefix.mpp")
        val manifest = Manifest().apply {
            mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
            mainAttributes.putValue("Name", prefix)
            mainAttributes.putValue("Patcher-Version", currentPatcherVersion)
        }
        // The directory that holds PatchFlowTest's compiled class. Only files whose names start
        // with prefix, such as a file class and its inner classes, go into the jar, under the
        // package path they were compiled in.
        val classes = File(PatchFlowTest::class.java.getResource("PatchFlowTest.class")!!.toURI()).parentFile
        JarOutputStream(bundle.outputStream(), manifest).use { jar ->
            classes.listFiles { f -> f.name.startsWith(prefix) }!!.forEach {
                jar.putNextEntry(JarEntry("app/landadex/manager/patchflow/${it.name}"))
                jar.write(it.readBytes())
            }
        }
        // Imported and awaited the same way as the sample bundle in the setup.
        val uid = repository.createLocal(bundle.length()) { bundle.inputStream() }!!
        withTimeout(30.seconds) { repository.bundleInfoFlow.first { uid in it } }
        return uid
    }

    @Test
    fun theSourceChosenForAnAppThatNeedsAnApkStaysChosenOnceItsApkIsGiven() = runBlocking {
        // The sample app is not installed.
        val second = patchFlowSource("OtherSourcePatchesKt")
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Removing the sample app makes its item need an APK.
        shadowOf(context.packageManager).deletePackage(SampleData.PACKAGE_NAME)

        // As the queue's source choice and then its APK choice replan the item.
        val item = resolver.resolve(listOf(BatchTarget(SampleData.PACKAGE_NAME))).unusable.single()
        // The source is chosen first and the APK is attached second. The second replan must keep
        // the choice, so the item is ready and uses that source only.
        val chosen = resolver.resolveAgain(item.copy(chosenBundleUid = second))
        val attached = resolver.resolveAgain(chosen, attachedFile = SampleData.apk(folder.newFile("sample2.apk")))
        assertEquals(BatchItemState.READY, attached.state)
        assertEquals(listOf(second), attached.bundles.map { it.uid })
    }

    @Test
    fun theChosenSourceAloneGivesTheVersionsAndSignatureAnAttachedApkIsCheckedAgainst() = runBlocking {
        // Another source patches only version 1.5 of the second app, signed as it declares; the
        // sample source patches any version of it.
        val strict = patchFlowSource("SecondAppPatchesKt")
        val metadata = koin.get<PatchBundleRepository>().appMetadata
        // The new source's metadata arrives asynchronously, and the signature checks below need
        // its signatures for the second app.
        awaitMain { metadata.value[SampleData.SECOND_PACKAGE_NAME]?.signatures != null }
        val item = resolver.resolve(listOf(BatchTarget(SampleData.SECOND_PACKAGE_NAME))).unusable.single()
        // An APK of the second app. With no source chosen, the strict source's declared signature
        // applies, and this APK does not match it.
        val apk = SampleData.apk(folder.newFile("second.apk"), SampleData.SECOND_PACKAGE_NAME)

        // With no source chosen, every source's signatures are expected; with one, its own alone.
        assertEquals(BatchItemState.UNVERIFIED_SIGNATURE, resolver.resolveAgain(item, attachedFile = apk).state)
        // With the sample source chosen, only its expectations apply, so the item is ready and
        // uses that source alone.
        val sample = resolver.resolveAgain(item.copy(chosenBundleUid = sampleUid), attachedFile = apk)
        assertEquals(BatchItemState.READY, sample.state)
        assertEquals(listOf(sampleUid), sample.bundles.map { it.uid })
        // Forcing past the signature check with the strict source chosen still leaves that
        // source's version rule, and the APK fails it.
        val forced = item.copy(chosenBundleUid = strict, forceUnverifiedSignature = true)
        assertEquals(BatchItemState.VERSION_MISMATCH, resolver.resolveAgain(forced, attachedFile = apk).state)
    }

    @Test
    fun aRequestFromAnAllowedAppIsPlannedAsAQueueAndOneFromAnotherAppIsRefused() = runBlocking {
        val prefs = koin.get<PreferencesManager>()
        // As MainViewModel builds it.
        val requests = ExternalBatchRequests(prefs, resolver)
        // While the preference is off, every caller is answered Disabled.
        assertEquals(ExternalBatchRequests.Answer.Disabled, requests.answer("app.caller", listOf(SampleData.PACKAGE_NAME)))

        prefs.externalBatchPatchEnabled.update(true)
        requests.allow("app.caller")
        // The preference is now on, but only app.caller is allowed; the refusal names the app that
        // asked.
        assertEquals(ExternalBatchRequests.Answer.NotAllowed("app.stranger"), requests.answer("app.stranger", listOf(SampleData.PACKAGE_NAME)))

        // The blank package name is dropped, leaving one target; the cast fails the test if the
        // answer is not a queue.
        val queue = requests.answer("app.caller", listOf(SampleData.PACKAGE_NAME, " ")) as ExternalBatchRequests.Answer.Queue
        assertEquals(listOf(BatchTarget(SampleData.PACKAGE_NAME)), queue.targets)
        // The queued targets are planned like any others and give one ready item.
        assertEquals(BatchItemState.READY, resolver.resolve(queue.targets).items.single().state)
    }
}
