/*
 * Drives LandadexAPI and HttpService from the Koin graph against a local StubServer that is given
 * the temporary folder as its root. Before each test the server starts and its URL goes into the
 * SERVER_PROPERTY system property; after each test the server is closed and the property cleared.
 * Each test writes the files it needs with serve, under a host/path layout, before calling the
 * API. The tests cover GitHub release and artifact lookups, raw-file decoding with its three
 * outcomes, changelog trimming and chunked downloads.
 */
package app.landadex.manager.network

import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.data.platform.Filesystem
import app.landadex.manager.di.SERVER_PROPERTY
import app.landadex.manager.network.api.LandadexAPI
import app.landadex.manager.network.api.successOrThrow
import app.landadex.manager.network.dto.ReleaseAsset
import app.landadex.manager.network.service.HttpService
import app.landadex.manager.network.service.isTransientNetworkError
import app.landadex.manager.network.utils.APIResponse
import app.landadex.manager.ui.screen.home.MarkdownNode
import app.landadex.manager.ui.screen.home.preParseEntries
import io.ktor.client.request.url
import io.ktor.http.HttpStatusCode
import java.io.File
import kotlin.random.Random
import kotlinx.coroutines.runBlocking
import org.junit.After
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
import stubs.server.StubServer

/** The network layer as the app's Koin graph builds it, against the stand-in server on localhost. */
@RunWith(AndroidJUnit4::class)
class NetworkTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var server: StubServer
    /**
     * This is a getter, not a stored value, so each use asks Koin for the API again.
     */
    private val api get() = GlobalContext.get().get<LandadexAPI>()

    @Before
    fun startServer() {
        server = StubServer(folder.root)
        // The server's URL is handed to the app through SERVER_PROPERTY; stopServer clears it, so
        // no later test sees a closed server.
        System.setProperty(SERVER_PROPERTY, server.url)
    }

    @After
    fun stopServer() {
        server.close()
        System.clearProperty(SERVER_PROPERTY)
    }

    /**
     * Writes the bytes at a path relative to the served folder and creates any missing parent
     * folders; the first segment is the host name, as in github.com/o/r/....
     */
    private fun serve(path: String, bytes: ByteArray) =
        File(folder.root, path).apply { parentFile!!.mkdirs(); writeBytes(bytes) }

    @Test
    fun githubReleasesAndPullRequestArtifactsAreFetched() = runBlocking {
        serve("github.com/o/r/releases/download/v1.0.0/patches.mpp", byteArrayOf(1, 2, 3))
        serve("github.com/o/r/pull/7/patches.zip", byteArrayOf(4))
        val repo = LandadexAPI.RepoConfig("o", "r")

        // single() requires exactly one release, the v1.0.0 tag served just above.
        val release = api.getReleases(repo).successOrThrow("releases").single()
        assertEquals("v1.0.0", release.tagName)
        val asset = release.assets.single()
        assertEquals("https://github.com/o/r/releases/download/v1.0.0/patches.mpp", asset.downloadUrl)
        // Given a token, getReleaseAssetApiUrl maps the asset's download URL to the same API url
        // that the release listing reported.
        assertEquals(asset.url, api.getReleaseAssetApiUrl(asset.downloadUrl, "token"))
        // The answers are kept in the HTTP cache folder, which the storage page measures.
        assertTrue(GlobalContext.get().get<Filesystem>().httpCacheDir.walk().any { it.isFile })

        // Pull request 7's artifact comes back as an api.github.com Actions artifact URL built
        // from the owner, repo, number and file name.
        assertEquals(
            "https://api.github.com/repos/o/r/actions/artifacts/7/patches.zip/zip",
            api.getPullRequestArtifactUrl(repo, 7, "token").successOrThrow("artifact")
        )
    }

    @Test
    fun httpErrorsAndBadBodiesAreReturnedWhileTransientFailuresAreThrown() = runBlocking {
        val raw = "https://raw.githubusercontent.com/o/r/main"
        serve("raw.githubusercontent.com/o/r/main/patches-bundle.json",
            """{"version":"1.2.0","download_url":"$raw/p.mpp","created_at":"2024-05-01T10:00:00"}""".toByteArray())
        serve("raw.githubusercontent.com/o/r/main/broken.json", "{".toByteArray())

        // A well-formed JSON file decodes into ReleaseAsset. Of the cases that follow, a missing
        // file comes back as APIResponse.Error carrying 404, and malformed JSON comes back as
        // APIResponse.Failure; none of these is thrown.
        assertEquals("1.2.0", api.rawFileRequest<ReleaseAsset>("$raw/patches-bundle.json").successOrThrow("bundle").version)

        val missing = api.rawFileRequest<ReleaseAsset>("$raw/missing.json") as APIResponse.Error
        assertEquals(HttpStatusCode.NotFound, missing.error.statusCode)
        // A 404 wrapped in HttpException does not count as transient, unlike the connection
        // failure that follows once the server is closed.
        assertFalse(isTransientNetworkError(HttpService.HttpException(missing.error.statusCode)))
        assertTrue(api.rawFileRequest<ReleaseAsset>("$raw/broken.json") is APIResponse.Failure)

        // With the server closed, getAppUpdate throws instead of returning a response, and that
        // exception must count as transient.
        server.close()
        val down = runCatching { api.getAppUpdate() }.exceptionOrNull()
        assertTrue("$down", down != null && isTransientNetworkError(down))
    }

    @Test
    fun prereleaseChangelogEndsAtTheFirstStableRelease() = runBlocking {
        serve("raw.githubusercontent.com/sample-org/sample-patches/dev/CHANGELOG.md", """
            # [1.1.0-dev.2](link) (2024-06-02)
            * **YouTube:** Fix a crash
            # 1.0.0 (2024-05-01)
            * First release
            # 0.9.0 (2024-04-01)
            * Older
        """.trimIndent().toByteArray())

        // The prerelease fetch keeps entries down to and including the first stable version,
        // giving 1.1.0-dev.2 and then 1.0.0 and dropping 0.9.0; the stable fetch keeps all three.
        val entries = api.fetchPatchesChangelog("dev", prerelease = true)

        assertEquals(listOf("1.1.0-dev.2", "1.0.0"), entries.map { it.version })
        // The bold "YouTube:" prefix becomes the scope key, which leaves "Fix a crash" as the only
        // bullet under it.
        assertEquals("Fix a crash", entries[0].scopedBullets.getValue("YouTube").single().text)
        // The changelog dialogs show the entries' text cleaned of its ** emphasis.
        assertEquals(MarkdownNode.Bullet("YouTube: Fix a crash"), preParseEntries(entries)[1])
        assertEquals(3, api.fetchPatchesChangelog("dev", prerelease = false).size)
    }

    @Test
    fun downloadWritesTheServedBytes() = runBlocking {
        // Over 1 MiB, so it comes in concurrent ranged chunks.
        val bytes = Random(6).nextBytes(1_300_000)
        serve("github.com/o/r/releases/download/v1/patches.mpp", bytes)
        val out = File(folder.root, "out.mpp")

        // downloadToFile takes the target file and a request builder; the file must match the
        // served bytes exactly, so each chunk has to land at its right offset.
        GlobalContext.get().get<HttpService>()
            .downloadToFile(out, { url("https://github.com/o/r/releases/download/v1/patches.mpp") })

        assertArrayEquals(bytes, out.readBytes())
    }
}
