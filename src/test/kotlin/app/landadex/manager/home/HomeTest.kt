package app.landadex.manager.home

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.MainActivity
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.data.room.apps.installed.InstallType
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.domain.batch.BatchPatchCoordinator
import app.landadex.manager.domain.installer.InstallerManager
import app.landadex.manager.domain.installer.SessionInstaller
import app.landadex.manager.domain.manager.AutoUpdates
import app.landadex.manager.domain.manager.HomeAppButtonPreferences
import app.landadex.manager.domain.manager.HomeAppCategoryViewMode
import app.landadex.manager.domain.manager.KeystoreManager
import app.landadex.manager.domain.manager.PreferencesManager
import app.landadex.manager.domain.repository.InstalledAppRepository
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchBundleRepository.BundleUpdateResult
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.patcher.hostPatchRuns
import app.landadex.manager.service.ForegroundHoldService
import app.landadex.manager.settings.awaitMain
import app.landadex.manager.settings.closeAppDatabase
import app.landadex.manager.settings.goOnline
import app.landadex.manager.settings.withNativeLibraryDir
import app.landadex.manager.ui.model.HomeAppStatus
import app.landadex.manager.ui.viewmodel.HomeApps
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.MainViewModel
import app.landadex.manager.ui.viewmodel.handleTrackedInspectionInputs
import app.landadex.testdata.SampleData
import java.io.File
import java.util.jar.Attributes
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
import kotlin.jvm.internal.Ref
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowStatFs
import stubs.server.StubServer

/**
 * The home screen as the app starts into it: the Apps page listing what a patch source offers, the
 * user organising it, and what other apps ask of it: adding a source, batch patching; the app's
 * messages over it, reinstalling several patched apps.
 */
// A tall screen, so that the lists show all their cards.
@Config(qualifiers = "w400dp-h1600dp")
@RunWith(AndroidJUnit4::class)
class HomeTest {
    @get:Rule
    val folder = TemporaryFolder()

    @get:Rule
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<Context>()
    private val koin = GlobalContext.get()
    private lateinit var server: StubServer

    @Before
    fun start() {
        (app as android.app.Application).withNativeLibraryDir()
        // The app's requests (the start's update check) go to an empty stand-in server.
        server = StubServer(folder.newFolder("server"))
        System.setProperty(SERVER_PROPERTY, server.url)
        // No update check at the start: the lists are what the tests add.
        runBlocking { koin.get<PreferencesManager>().autoUpdates.update(AutoUpdates.NEVER) }
    }

    @After
    fun stop() {
        server.close()
        System.clearProperty(SERVER_PROPERTY)
        closeAppDatabase()
    }

    /** Adds the sample bundle (patches for two apps) as a local source, once it has loaded. */
    private fun sampleSource(): Int = runBlocking {
        val repository = koin.get<PatchBundleRepository>()
        val file = SampleData.bundle(folder.newFile("sample.mpp"))
        val uid = repository.createLocal(null) { file.inputStream() }!!
        withTimeout(30.seconds) { repository.bundleInfoFlow.first { uid in it } }
        uid
    }

    /** The sample app is installed; the second app is not. */
    private fun installSample() {
        shadowOf(app.packageManager).installPackage(
            PackageInfo().apply {
                packageName = SampleData.PACKAGE_NAME
                versionName = "1.0"
                applicationInfo = ApplicationInfo().apply {
                    packageName = SampleData.PACKAGE_NAME
                    nonLocalizedLabel = SampleData.APP_NAME
                }
            },
        )
    }

    private fun awaitText(text: String, substring: Boolean = false) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

    private fun awaitGone(text: String) =
        compose.waitUntil(60_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    @Test
    fun theAppsPageListsTheSourcesAppsWithTheirStatus() {
        installSample()
        sampleSource()
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitText("Second")
            compose.onNodeWithText("Sample").assertExists()
            compose.onNodeWithText("Unpatched version installed").assertExists()
            compose.onNodeWithText("Not patched yet").assertExists()
        }
    }

    @Test
    fun hidingAnAppAndMovingOneToANewCategoryLastAfterARestart() {
        sampleSource()
        // Grouped by the user's categories.
        runBlocking { koin.get<HomeAppButtonPreferences>().categoryViewMode.update(HomeAppCategoryViewMode.CUSTOM) }
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitText("Second")
            // Hide the second app from the selection bar.
            compose.onNodeWithText("Second").performTouchInput { longClick() }
            compose.onNodeWithText("Hide").performClick()
            awaitGone("Second")

            // Move the sample app to a new category.
            compose.onNodeWithText("Sample").performTouchInput { longClick() }
            compose.onNodeWithText("Move").performClick()
            compose.onNodeWithText("New category").performClick()
            compose.onNodeWithText("Category name").performTextReplacement("Games")
            compose.onNodeWithText("Add").performClick()
            awaitText("Games")
        }
        // A new start reads the same organisation back.
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitText("Games")
            compose.onNodeWithText("Sample").assertExists()
            compose.onNodeWithText("Second").assertDoesNotExist()
            compose.onNodeWithText("Show 1 hidden app").assertExists()
        }
    }

    @Test
    fun anAddSourceLinkAndAnOpenedPatchFileReachTheAddDialog() {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("landadex://add-source?url=https://github.com/o/r"))
            .setClass(app, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(link).use {
            awaitText("github.com/o", substring = true)
        }
        val file = SampleData.bundle(File(app.filesDir, "shared.mpp"))
        val open = Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClass(app, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(open).use {
            // The dialog to add it, under the file's name.
            awaitText("shared.mpp")
        }
    }

    @Test
    fun anotherAppsBatchRequestOnceAllowedReachesTheBatchQueue() {
        sampleSource()
        runBlocking { koin.get<PreferencesManager>().externalBatchPatchEnabled.update(true) }
        val request = Intent(MainViewModel.ACTION_BATCH_PATCH).setClass(app, MainActivity::class.java)
            .putExtra(MainViewModel.EXTRA_PACKAGES, arrayOf(SampleData.PACKAGE_NAME))
            .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.other.app"))
        ActivityScenario.launch<MainActivity>(request).use {
            // Not on the allow-list yet: the user is asked first.
            awaitText("Allow batch patching?")
            awaitText("com.other.app asks to patch apps (1 in all)", substring = true)
            compose.onNodeWithText("Allow").performClick()
            // The batch patcher opens on the queue, the app waiting for its APK.
            awaitText("Needs an APK")
            val queued = koin.get<BatchPatchCoordinator>().state.value!!
            assertEquals(listOf(SampleData.PACKAGE_NAME), queued.items.map { it.target.packageName })
            assertEquals(setOf("com.other.app"), runBlocking { koin.get<PreferencesManager>().externalBatchPatchAllowlist.get() })
        }
    }

    @Test
    fun renamingASourceToATakenNameShowsTheAppsMessage() {
        sampleSource()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Sources").performClick()
            awaitText("Sample patches")
            // The sample source takes the name of the default source.
            compose.onNodeWithText("Sample patches").performClick()
            compose.onNodeWithText("Rename").performClick()
            compose.onNode(hasSetTextAction()).performTextReplacement("Landadex Patches")
            compose.onAllNodesWithText("Rename").onLast().performClick()
            awaitText("Another source already has this name")
        }
    }

    @Test
    fun twoSelectedPatchedAppsWithSavedApksAreHandedToTheInstallQueue() {
        sampleSource()
        val apps = koin.get<InstalledAppRepository>()
        for ((packageName, label) in listOf(SampleData.PACKAGE_NAME to "Sample", SampleData.SECOND_PACKAGE_NAME to "Second")) {
            runBlocking { apps.addOrUpdate(packageName, packageName, "1.0", InstallType.SAVED, emptyMap()) }
            SampleData.apk(koin.get<Filesystem>().getPatchedAppFile(packageName, "1.0").apply { parentFile!!.mkdirs() }, packageName)
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                this.packageName = packageName
                versionName = "1.0"
                applicationInfo = ApplicationInfo().apply { this.packageName = packageName; nonLocalizedLabel = label }
            })
        }
        // Robolectric binds no service by itself: the install's foreground hold binds this one.
        val hold = Robolectric.buildService(ForegroundHoldService::class.java).create().get()
        shadowOf(app as android.app.Application).setComponentNameAndServiceForBindService(
            ComponentName(app, ForegroundHoldService::class.java), hold.onBind(Intent())
        )
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitText("Second")
            compose.onNodeWithText("Sample").performTouchInput { longClick() }
            compose.onNodeWithText("Second").performClick()
            compose.onNodeWithText("Reinstall").performClick()
            // Both are installed from the queue, which sums them up (Robolectric's installer
            // accepts every session).
            awaitText("2 reinstalled")
        }
        // Each reinstall is recorded: both apps are installed now, no longer only saved.
        for (packageName in listOf(SampleData.PACKAGE_NAME, SampleData.SECOND_PACKAGE_NAME)) {
            assertEquals(InstallType.DEFAULT, runBlocking { apps.get(packageName) }?.installType)
        }
    }

    @Test
    fun aPatchedAppsInfoInstallsItsSavedApkWithItsOwnInstallerDialogsAndThenOffersOpen() {
        val apps = koin.get<InstalledAppRepository>()
        runBlocking {
            apps.addOrUpdate(SampleData.PACKAGE_NAME, SampleData.PACKAGE_NAME, "1.0", InstallType.DEFAULT, emptyMap())
            // The preferred installer is an app no longer on the device.
            koin.get<InstallerManager>().updatePreferredToken(InstallerManager.Token.Component(ComponentName("app.gone", "app.gone.Install")))
        }
        SampleData.apk(koin.get<Filesystem>().getPatchedAppFile(SampleData.PACKAGE_NAME, "1.0").apply { parentFile!!.mkdirs() })
        // Binds the install's foreground hold, which Robolectric doesn't by itself.
        (app as android.app.Application).hostPatchRuns(folder.newFolder("lib"))
        val showInfo = Intent(MainActivity.ACTION_SHOW_APP_INFO).setClass(app, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_APP_INFO_PACKAGE, SampleData.PACKAGE_NAME)
        ActivityScenario.launch<MainActivity>(showInfo).use {
            awaitText("APK size")
            // As its card, the app no longer on the device reads Uninstalled.
            awaitText("1.0 · Uninstalled")
            // Uninstalled, the app is offered its saved APK; it comes back on the device meanwhile.
            installSample()
            // The levels under the top one (their semantics cleared): the installer's dialog covers
            // the info dialog and its "Installing…" overlay, and no copies of them from the home screen.
            val covered = { compose.onAllNodes(SemanticsMatcher("covered") { it.config.isClearingSemantics }, useUnmergedTree = true).fetchSemanticsNodes().size }
            val before = covered()
            compose.onNodeWithText("Install").performClick()
            awaitText("app.gone is unavailable")
            assertEquals(before + 2, covered())
            runBlocking { koin.get<InstallerManager>().updatePreferredToken(InstallerManager.Token.Internal) }
            compose.onNodeWithText("Retry").performClick()
            // Installed, the dialog offers Open and Uninstall.
            awaitText("Open")
            awaitText("Uninstall")
        }
    }

    @Test
    fun aPatchedAppTheSessionInstallsShowsAsPatchedWithItsVersion() {
        sampleSource()
        val patched = koin.get<Filesystem>().getPatchedAppFile(SampleData.PACKAGE_NAME, "1.0").apply { parentFile!!.mkdirs() }
        runBlocking {
            koin.get<InstalledAppRepository>().addOrUpdate(SampleData.PACKAGE_NAME, SampleData.PACKAGE_NAME, "1.0", InstallType.DEFAULT, emptyMap())
            koin.get<KeystoreManager>().sign(SampleData.apk(folder.newFile("sample.apk")), patched)
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitText("Uninstalled")
            // The system installs the committed session, whose status comes back on the main looper.
            CoroutineScope(Dispatchers.IO).launch { koin.get<SessionInstaller>().install(listOf(patched), SampleData.PACKAGE_NAME) }
            awaitText("v1.0")
            compose.onNodeWithText("Uninstalled").assertDoesNotExist()
            compose.onNodeWithText("Sample").assertExists()
        }
    }

    private fun release(version: String, key: String?) {
        SampleData.bundle(File(folder.root, "server/github.com/o/r/releases/download/$version/patches.mpp").apply { parentFile!!.mkdirs() })
        File(folder.root, "server/raw.githubusercontent.com/o/r/main/patches-bundle.json").apply { parentFile!!.mkdirs() }.writeText(
            """{"version":"$version","download_url":"https://github.com/o/r/releases/download/$version/patches.mpp","created_at":"2024-05-01T10:00:00"${key?.let { ""","public_key":"$it"""" }.orEmpty()}}"""
        )
    }

    /** Adds the GitHub source o/r once its release v1.0.0, signed with "old key", is in. */
    private fun addKeyedSource(repository: PatchBundleRepository): Int {
        goOnline()
        release("v1.0.0", "old key")
        val uid = runBlocking { repository.createRemote("https://github.com/o/r") }
        runBlocking { withTimeout(30.seconds) { repository.sources.first { list -> list.any { it.uid == uid && it.version == "v1.0.0" } } } }
        return uid
    }

    @Test
    fun aReleaseHeldBackForItsNewKeyIsTrustedFromTheSourceCardWhichCountsItsNewApps() {
        val repository = koin.get<PatchBundleRepository>()
        val uid = addKeyedSource(repository)
        // The source leaves out the apps it adds later: both of its apps are new to it.
        runBlocking { koin.get<SourceMuteRepository>().setBringsNewApps(uid, false, emptySet()) }
        release("v1.1.0", "new key")
        // Updated from its card, its update waits, and the update says so.
        runBlocking { repository.updateOrRepair(repository.sources.value.filter { it.uid == uid }, showToast = true) }
        assertEquals(BundleUpdateResult.UpdatesAvailable, repository.bundleUpdateProgress.value?.result)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Sources").performClick()
            awaitText("Its update waits until you trust the new key")
            compose.onNodeWithText("Trust").performClick()
            compose.onAllNodesWithText("Trust").onLast().performClick()
            awaitText("v1.1.0 · 5 patches · 2 apps · 2 new")
        }
    }

    @Test
    fun aReleaseWithoutAKeyIsHeldBackWhileTheSourceTrustsOne() {
        val repository = koin.get<PatchBundleRepository>()
        val uid = addKeyedSource(repository)
        release("v1.1.0", null)
        runBlocking { repository.updateOrRepair(repository.sources.value.filter { it.uid == uid }, showToast = true) }
        assertEquals(BundleUpdateResult.UpdatesAvailable, repository.bundleUpdateProgress.value?.result)
        assertEquals("v1.0.0", repository.sources.value.single { it.uid == uid }.version)
    }

    @Test
    fun outsideExpertModeTheApkChoiceSaysNothingOfTheInstalledApp() {
        installSample()
        sampleSource()
        // 4 GB free for patching.
        ShadowStatFs.registerStats(app.filesDir, 1_000_000, 1_000_000, 1_000_000)
        ActivityScenario.launch(MainActivity::class.java).use {
            awaitText("Unpatched version installed")
            compose.onNodeWithText("Sample").performSemanticsAction(SemanticsActions.OnClick)
            awaitText("Where does the APK of Sample come from?")
            // Only expert mode offers the installed app, and only there is its absence explained.
            compose.onNodeWithText("can't be used", substring = true).assertDoesNotExist()
        }
    }

    @Test
    fun anUnknownPackagesInfoShowsNoEmptySubtitle() {
        val showInfo = Intent(MainActivity.ACTION_SHOW_APP_INFO).setClass(app, MainActivity::class.java)
            .putExtra(MainActivity.EXTRA_APP_INFO_PACKAGE, "app.unknown")
        ActivityScenario.launch<MainActivity>(showInfo).use {
            awaitText("app.unknown")
            compose.onAllNodes(hasText("") and hasAnyAncestor(isDialog()), useUnmergedTree = true).assertCountEquals(0)
        }
    }

    @Test
    fun aSourceNeedingANewerManagerLeadsToTheManagersUpdate() {
        val bundle = folder.newFile("newer.mpp")
        val manifest = Manifest().apply {
            mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
            mainAttributes.putValue("Name", "Newer")
            mainAttributes.putValue("Patcher-Version", "99.0.0")
        }
        JarOutputStream(bundle.outputStream(), manifest).close()
        runBlocking { koin.get<PatchBundleRepository>().createLocal(null) { bundle.inputStream() } }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithContentDescription("Sources").performClick()
            awaitText("Update the manager")
            compose.onNodeWithText("Update the manager").performClick()
            compose.onAllNodesWithText("Update").onLast().performClick()
            // The manager's changelog, where its newer release is downloaded and installed.
            awaitText("Changelog")
        }
    }

    @Test
    fun anInspectionCancelledByNewerInputsLeavesNoAppChecking() {
        installSample()
        sampleSource()
        val records = koin.get<InstalledAppRepository>()
        runBlocking { records.addOrUpdate(SampleData.PACKAGE_NAME, SampleData.PACKAGE_NAME, "1.0", InstallType.DEFAULT, emptyMap()) }
        val apps = koin.get<HomeViewModel>().apps
        fun status() = apps.homeAppState.value?.visible?.firstOrNull { it.packageName == SampleData.PACKAGE_NAME }?.status
        awaitMain { status().let { it != null && it != HomeAppStatus.Pending } }
        runBlocking {
            // The app's saved original changed: its inspection starts, and newer inputs cancel it.
            val inputs = HomeApps.TrackedInspectionInputs(records.getAll().first(), mapOf(SampleData.PACKAGE_NAME to "new"), emptyMap())
            val inspection = launch {
                apps.handleTrackedInspectionInputs(inputs, Ref.ObjectRef<Map<String, String>?>().apply { element = mapOf(SampleData.PACKAGE_NAME to "old") }, Ref.ObjectRef())
            }
            yield()
            inspection.cancelAndJoin()
        }
        // The newer inputs inspect it again: it is not left "Checking".
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertNotEquals(HomeAppStatus.Pending, status())
    }
}
