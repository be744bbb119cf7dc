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
import app.landadex.manager.settings.closeAppDatabase
import app.landadex.testdata.SampleData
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
    private val resolver get() = koin.get<BatchPlanResolver>()

    @Before
    fun addSampleSourceAndApp() = runBlocking {
        val bundle = SampleData.bundle(folder.newFile("sample.mpp"))
        val repository = koin.get<PatchBundleRepository>()
        val uid = repository.createLocal(bundle.length()) { bundle.inputStream() }!!
        withTimeout(30.seconds) { repository.bundleInfoFlow.first { uid in it } }
        // The stock sample app is installed.
        val apk = SampleData.apk(folder.newFile("sample.apk"))
        val context = ApplicationProvider.getApplicationContext<Context>()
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

        val ready = plan.items.single()
        assertEquals(SampleData.PACKAGE_NAME, ready.packageName)
        assertEquals(BatchItemState.READY, ready.state)
        assertEquals("1.0", ready.version)
        // The sample source's default patches are selected.
        assertTrue(ready.patchCount > 0)
        assertEquals(listOf("app.missing" to BatchItemState.NEEDS_APK), plan.unusable.map { it.packageName to it.state })
    }

    @Test
    fun anAttachedApkOfAnotherPackageIsRefused() = runBlocking {
        val other = resolver.resolve(listOf(BatchTarget("app.other"))).unusable.single()
        val attached = resolver.resolveAgain(other, attachedFile = SampleData.apk(folder.newFile("other.apk")))
        assertEquals(BatchItemState.NEEDS_APK, attached.state)
        // The reason names the package the APK really is.
        assertEquals(SampleData.PACKAGE_NAME, attached.message)
    }

    @Test
    fun aRequestFromAnAllowedAppIsPlannedAsAQueueAndOneFromAnotherAppIsRefused() = runBlocking {
        val prefs = koin.get<PreferencesManager>()
        // As MainViewModel builds it.
        val requests = ExternalBatchRequests(prefs, resolver)
        assertEquals(ExternalBatchRequests.Answer.Disabled, requests.answer("app.caller", listOf(SampleData.PACKAGE_NAME)))

        prefs.externalBatchPatchEnabled.update(true)
        requests.allow("app.caller")
        assertEquals(ExternalBatchRequests.Answer.NotAllowed("app.stranger"), requests.answer("app.stranger", listOf(SampleData.PACKAGE_NAME)))

        val queue = requests.answer("app.caller", listOf(SampleData.PACKAGE_NAME, " ")) as ExternalBatchRequests.Answer.Queue
        assertEquals(listOf(BatchTarget(SampleData.PACKAGE_NAME)), queue.targets)
        assertEquals(BatchItemState.READY, resolver.resolve(queue.targets).items.single().state)
    }
}
