/*
 * Tests the simple-mode patch options section in three steps. A patch source is built on the fly
 * from the compiled BrandingPatches.kt classes. The section is then driven through Compose with
 * fake pickers. Finally, the test checks that RunPlanner hands the stored option to a run.
 * brandingSource packs those classes into a jar and registers it as a local source, returning only
 * once its patches are loaded; both tests depend on that order. Each test ends by cancelling the
 * app's background work and closing its database.
 */
package app.landadex.manager.settings

import android.app.Application
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.app.ActivityOptionsCompat
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import app.landadex.manager.domain.manager.AppType
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.domain.selection.RunPlan
import app.landadex.manager.domain.selection.RunPlanner
import app.landadex.manager.domain.selection.RunRequest
import app.landadex.manager.ui.model.SelectedApp
import app.landadex.manager.ui.screen.settings.advanced.PatchOptionsSection
import app.landadex.manager.ui.screen.shared.ModalLayer
import app.landadex.manager.ui.theme.Theme
import app.landadex.manager.ui.viewmodel.HomeViewModel
import app.landadex.manager.ui.viewmodel.PatchOptionsViewModel
import app.landadex.patcher.currentPatcherVersion
import app.landadex.testdata.SampleData
import java.awt.image.BufferedImage
import java.io.File
import java.util.jar.Attributes
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream
import java.util.jar.Manifest
import javax.imageio.ImageIO
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext

/** The default patch options of simple mode, as the section edits them and a run gets them. */
@RunWith(AndroidJUnit4::class)
class PatchOptionsTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Not a rule on its own: registeringEmptyActivity wraps it, so the empty activity is
     * registered before this rule starts it.
     */
    val compose = composeRuleOnEmptyActivity()

    @get:Rule
    val activity = registeringEmptyActivity(compose)
    private val koin = GlobalContext.get()

    @After
    fun close() = closeAppDatabase()

    /** A local source offering YouTube [customBrandingPatch], once its patches are loaded. */
    private fun brandingSource(): Int = runBlocking {
        // Finds the directory holding this test's compiled classes, which also holds the classes
        // compiled from BrandingPatches.kt.
        val dir = File(PatchOptionsTest::class.java.getResource("PatchOptionsTest.class")!!.toURI()).parentFile
        val manifest = Manifest().apply {
            mainAttributes[Attributes.Name.MANIFEST_VERSION] = "1.0"
            mainAttributes.putValue("Name", "Branding")
            mainAttributes.putValue("Version", "1.0.0")
            // The manifest ties the bundle to the patcher the test runs on, through
            // currentPatcherVersion.
            mainAttributes.putValue("Patcher-Version", currentPatcherVersion)
        }
        val file = folder.newFile("branding.mpp")
        JarOutputStream(file.outputStream(), manifest).use { jar ->
            dir.listFiles { f -> f.name.startsWith("BrandingPatchesKt") }!!.forEach {
                jar.putNextEntry(JarEntry("app/landadex/manager/settings/${it.name}"))
                jar.write(it.readBytes())
            }
        }
        val repository = koin.get<PatchBundleRepository>()
        // createLocal reads the jar through the supplied stream. The !! fails the test if no uid
        // comes back.
        val uid = repository.createLocal(null) { file.inputStream() }!!
        // Returns only once the new uid appears in the published bundle info, or fails after 30 s.
        withTimeout(30.seconds) { repository.bundleInfoFlow.first { uid in it } }
        uid
    }

    @Test
    fun aSourceAddedAfterThePageOpenedBringsItsOptions() {
        val model = koin.get<PatchOptionsViewModel>()
        // The model finishes loading before the source exists, so the patch can only reach it
        // through a later update.
        awaitMain { !model.isLoading }
        brandingSource()
        awaitMain { "Custom branding" in model.availablePatches[AppType.YOUTUBE].orEmpty() }
    }

    @Test
    fun anIconCreatedBesideTheIconPathIsWrittenAndIsTheIconARunGets() {
        val uid = brandingSource()
        // A blank 8 × 8 ARGB PNG serves as the picked image.
        val image = folder.newFile("icon.png").also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", it) }
        val icons = folder.newFolder("icons")
        // The system pickers answer with the image, then with the folder.
        val owner = object : ActivityResultRegistryOwner {
            override val activityResultRegistry = object : ActivityResultRegistry() {
                override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                    // Folder pickers get the icons folder and every other contract gets the image.
                    // The result is dispatched at once, inside the launch call.
                    val picked = if (contract is ActivityResultContracts.OpenDocumentTree) icons else image
                    dispatchResult(requestCode, Uri.fromFile(picked))
                }
            }
        }
        val model = koin.get<PatchOptionsViewModel>()
        ApplicationProvider.getApplicationContext<Application>().withNativeLibraryDir()
        val home = koin.get<HomeViewModel>()
        compose.setContent {
            Theme { ModalLayer { CompositionLocalProvider(LocalActivityResultRegistryOwner provides owner) { PatchOptionsSection(model.patchOptionsPrefs, model, home) } } }
        }
        // Waits until the source's patch is listed before clicking it.
        awaitMain { compose.onAllNodesWithText("Custom branding").fetchSemanticsNodes().isNotEmpty() }

        compose.onNodeWithText("Custom branding").performClick()
        compose.onNodeWithContentDescription("Create icon").performClick()
        compose.onNodeWithText("Select image").performClick()
        // "Change image" taking the place of "Select image" shows that the pick was taken in.
        awaitMain { compose.onAllNodesWithText("Change image").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Save").performClick()
        // The expected output is a folder named for the app, inside the picked folder.
        val path = File(icons, "landadex_icons_youtube").path
        awaitMain { model.patchOptionsPrefs.customIconPathYouTube.getBlocking() == path }

        // Spot checks on two densities of the generated icon set.
        assertTrue(File(path, "mipmap-xxxhdpi/ic_launcher_foreground.png").length() > 0)
        assertTrue(File(path, "drawable-mdpi/ic_notification.png").length() > 0)
        // Plans a run for a local copy of the YOUTUBE app. The cast fails the test if the plan is
        // anything other than a plain start.
        val start = runBlocking {
            koin.get<RunPlanner>().plan(
                RunRequest(
                    SelectedApp.Local(AppType.YOUTUBE.packageName, "1.0", 1, SampleData.apk(folder.newFile("app.apk")), temporary = false),
                    useMount = false, allowIncompatible = false, bundleUid = null,
                    versionPicked = false, repatchPackageName = null, picked = null,
                )
            )
        } as RunPlan.Start
        // Options are keyed by source uid, then patch name, then option key.
        assertEquals(path, start.options[uid]?.get("Custom branding")?.get("iconPath"))
    }
}
