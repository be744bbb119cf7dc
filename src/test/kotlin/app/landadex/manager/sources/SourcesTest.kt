/*
 * Exercises the patch bundle repository from the global Koin graph. The tests import a local
 * bundle file and add a remote source for a GitHub repository. They then rename, disable, reorder,
 * update and remove sources, mute apps and run update checks. Remote releases are faked by writing
 * a bundle file and a JSON description into a server folder that a local stub server reads, with
 * the server's address in a system property. The repository works asynchronously, so most checks
 * wait on its sources flow with a 30-second limit.
 */
package app.landadex.manager.sources

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.data.room.AppDatabase
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.repository.PatchBundleRepository.DisplayNameUpdateResult
import app.landadex.manager.domain.repository.PatchBundleRepository.LocalFileCheck
import app.landadex.manager.domain.repository.PatchBundleRepository.RemoteSourceRejection
import app.landadex.manager.domain.repository.PatchBundleRepository.RemoteUrlCheck
import app.landadex.manager.domain.repository.SourceMuteRepository
import app.landadex.manager.settings.closeAppDatabase
import app.landadex.manager.settings.goOnline
import app.landadex.testdata.SampleData
import java.io.File
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import stubs.server.StubServer

/** The patch sources as the app's Koin graph builds them, remote ones served by the stand-in server. */
@RunWith(AndroidJUnit4::class)
class SourcesTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: StubServer
    /**
     * Fetched once when the test instance is built, unlike the repository, which is looked up
     * again on each use.
     */
    private val koin = GlobalContext.get()
    private val repository get() = koin.get<PatchBundleRepository>()
    /**
     * Built lazily and then reused for the rest of the test, since newFile fails when a file of
     * that name already exists.
     */
    private val bundle by lazy { SampleData.bundle(folder.newFile("sample.mpp")) }

    @Before
    fun startServer() {
        // The server gets its own subfolder, which release writes into.
        server = StubServer(folder.newFolder("server"))
        System.setProperty(SERVER_PROPERTY, server.url)
        goOnline()
    }

    @After
    fun stopServer() {
        server.close()
        System.clearProperty(SERVER_PROPERTY)
        closeAppDatabase()
    }

    /** Publishes [version] of the sample bundle as the release of the GitHub repository o/r. */
    private fun release(version: String) {
        val root = File(folder.root, "server")
        bundle.copyTo(File(root, "github.com/o/r/releases/download/$version/patches.mpp"), overwrite = true)
        // The metadata file gives the version and the download path of the bundle copied just
        // above.
        File(root, "raw.githubusercontent.com/o/r/main/patches-bundle.json").apply { parentFile!!.mkdirs() }.writeText(
            """{"version":"$version","download_url":"https://github.com/o/r/releases/download/$version/patches.mpp","created_at":"2024-05-01T10:00:00"}"""
        )
    }

    /**
     * Suspends until the sources list satisfies predicate, and fails with a timeout after 30
     * seconds.
     */
    private fun sources(predicate: (List<PatchBundleSource>) -> Boolean) =
        runBlocking { withTimeout(30.seconds) { repository.sources.first(predicate) } }

    /**
     * Publishes v1.0.0 first so the new remote source finds a release. Returns the uids of the
     * local source and the remote source, in that order.
     */
    private fun addBoth(): Pair<Int, Int> = runBlocking {
        release("v1.0.0")
        val local = repository.createLocal(bundle.length()) { bundle.inputStream() }!!
        val remote = repository.createRemote("https://github.com/o/r")
        local to remote
    }

    @Test
    fun addingALocalBundleAndARemoteSourceListsBothWithTheirPatches() = runBlocking<Unit> {
        val (local, remote) = addBoth()
        // Waits until the local bundle is loaded and the remote source reports v1.0.0.
        sources { list -> list.single { it.uid == local }.patchBundle != null && list.single { it.uid == remote }.version == "v1.0.0" }

        val info = repository.bundleInfoFlow.value
        // Both sources carry the same sample bundle, so both list its Change greeting patch.
        for (uid in listOf(local, remote)) assertTrue("Change greeting" in info.getValue(uid).patches.map { it.name })
        // The same file again adds nothing.
        assertEquals(LocalFileCheck.Duplicate, repository.checkLocal("Sample patches") { bundle.inputStream() })
    }

    @Test
    fun aBadLinkIsRefusedWithTheCodesOwnMessage() {
        // A link to a file that is not JSON fails the check as Invalid. Creating a source from it
        // throws with the message compared below.
        assertEquals(RemoteUrlCheck.Rejected(RemoteSourceRejection.Invalid), repository.checkRemoteUrl("https://example.com/bundle.zip"))
        val error = assertThrows(IllegalArgumentException::class.java) {
            runBlocking { repository.createRemote("https://example.com/bundle.zip") }
        }
        assertEquals("Patch bundle URL must point to a .json file.", error.message)
    }

    @Test
    fun renameDisableReorderUpdateAndDeleteShowTheirResult() = runBlocking<Unit> {
        val (local, remote) = addBoth()
        // Two loaded bundles mean that both additions have finished.
        sources { list -> list.count { it.patchBundle != null } == 2 }

        assertEquals(DisplayNameUpdateResult.SUCCESS, repository.setDisplayName(local, "Mine"))
        // The result shows that names clash regardless of case: "mine" is refused because "Mine"
        // is taken.
        assertEquals(DisplayNameUpdateResult.DUPLICATE, repository.setDisplayName(remote, "mine"))
        repository.disable(repository.sources.value.single { it.uid == local })
        sources { list -> list.single { it.uid == local }.let { it.displayTitle == "Mine" && !it.enabled } }
        // A disabled source drops out of the enabled bundles flow.
        assertFalse(local in repository.enabledBundlesInfoFlow.first())

        // The new order lists every source uid, including the default one.
        repository.reorderBundles(listOf(remote, local, PatchBundleSource.DEFAULT_UID))
        sources { list -> list.map { it.uid } == listOf(remote, local, PatchBundleSource.DEFAULT_UID) }

        // A newer release is published before the update is requested, so updateOrRepair finds
        // v1.1.0.
        release("v1.1.0")
        repository.updateOrRepair(repository.sources.value.filter { it.uid == remote }, showToast = true)
        sources { list -> list.single { it.uid == remote }.version == "v1.1.0" }

        repository.remove(repository.sources.value.single { it.uid == local })
        sources { list -> list.none { it.uid == local } }
    }

    @Test
    fun mutingAnAppOfASourceHidesItAndNewAppsOfASourceLeavingThemOutAreMuted() = runBlocking<Unit> {
        val mutes = koin.get<SourceMuteRepository>()
        val local = repository.createLocal(null) { bundle.inputStream() }!!
        sources { list -> list.any { it.uid == local && it.patchBundle != null } }
        // Before any muting, only the local source offers a patch for the sample package.
        assertEquals(listOf(local), repository.simpleSourceChoices(SampleData.PACKAGE_NAME).map { it.first.uid })

        mutes.muteApps(local, listOf(SampleData.PACKAGE_NAME))
        // Muting the app for that source removes the source from the choices.
        assertTrue(repository.simpleSourceChoices(SampleData.PACKAGE_NAME).isEmpty())

        // A source that does not bring the apps it adds later: both sample apps are new to it.
        mutes.unmuteApps(local, listOf(SampleData.PACKAGE_NAME))
        // With bringing new apps turned off and no apps given as already seen, the refresh marks
        // both of the bundle's apps as new and mutes them for this source.
        mutes.setBringsNewApps(local, false, emptySet())
        repository.updateOrRepair(repository.sources.value.filter { it.uid == local }, showToast = false)
        // unseenNewApps is keyed by the uid as a string.
        assertEquals(setOf(SampleData.PACKAGE_NAME, SampleData.SECOND_PACKAGE_NAME), withTimeout(30.seconds) { mutes.unseenNewApps.first { it.isNotEmpty() } }[local.toString()])
        assertEquals(setOf(local), mutes.getMutedFor(SampleData.PACKAGE_NAME))
    }

    @Test
    fun aCheckListsPendingUpdatesAndFetchErrorsForTheHomeAlerts() = runBlocking<Unit> {
        val (_, remote) = addBoth()
        // Published after the source took v1.0.0, so the check finds an update.
        release("v2.0.0")

        // With install = false the check only records pending updates. With true below, it applies
        // them and the list empties.
        repository.updateCheckAndAwait(install = false)
        // Listed with the newer release's version, which the outdated patches dialog shows.
        assertEquals(mapOf(remote to "v2.0.0"), repository.pendingUpdates.value)
        // The project's own source is not served here, so its release could not be fetched.
        assertTrue(PatchBundleSource.DEFAULT_UID in repository.metadataFetchErrors.value)

        repository.updateCheckAndAwait(install = true)
        assertTrue(repository.pendingUpdates.value.isEmpty())
        sources { list -> list.single { it.uid == remote }.version == "v2.0.0" }

        // The blocklist entry names the repository o/r, which matches the remote source, so the
        // next check lists that source as blocked.
        File(folder.root, "server/api.landadex.software/v1/blocklist").apply { parentFile!!.mkdirs() }.writeText("""[{"source":"gh=o/r","reason":"Unsafe"}]""")
        repository.updateCheckAndAwait(install = false)
        assertEquals(setOf(remote), repository.blockedSources.first().keys)
    }
}
