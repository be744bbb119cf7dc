package app.landadex.patcher.apk

import app.landadex.patcher.patch.FormFactor

import com.reandroid.app.AndroidManifest
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock
import com.reandroid.arsc.chunk.xml.ResXmlElement
import com.reandroid.arsc.value.ValueType

import java.io.File
import java.io.IOException

/**
 * Detects the [FormFactor] an APK targets.
 *
 * Decided from the manifest signals:
 * - the required `uses-feature` features
 * - a TV-only launcher
 *
 * Inference over a readable manifest always yields a concrete form factor, defaulting to
 * mobile. [of] throws instead when the manifest can't be read, leaving that policy to the caller.
 */
object ApkFormFactor {
    private const val FEATURE_WATCH = "android.hardware.type.watch"
    private const val FEATURE_AUTOMOTIVE = "android.hardware.type.automotive"

    /** Features that mark the app as television (Android TV / leanback). */
    private val TV_FEATURES = setOf(
        "android.software.leanback",
        "android.software.leanback_only",
        "android.hardware.type.television",
    )

    private const val CATEGORY_LEANBACK_LAUNCHER = "android.intent.category.LEANBACK_LAUNCHER"
    private const val CATEGORY_LAUNCHER = "android.intent.category.LAUNCHER"

    /** The form factor runnable on [file]. Throws when the manifest can't be read. */
    @JvmStatic
    @Throws(IOException::class)
    fun of(file: File): FormFactor = BaseModule.read(file) { of(it.manifest) }

    /**
     * More precise than the declared [declared] set? Null when already as precise as it can
     * get (a single declaration) or when the manifest can't be read.
     */
    @JvmStatic
    fun narrowing(declared: Set<FormFactor>, file: File): FormFactor? {
        // An empty declared set also returns null without reading the file.
        if (declared.size <= 1) return null
        // Unlike of(file), a read failure becomes null instead of an exception.
        return runCatching { of(file) }.getOrNull()
    }

    /** The form factor of the APK described by [manifest]. Never unknown. */
    internal fun of(manifest: AndroidManifestBlock): FormFactor {
        // A manifest without a root element falls back to mobile instead of failing.
        val root = manifest.manifestElement ?: return FormFactor.MOBILE
        // Only required features classify the app; optional ones don't restrict where it runs.
        val features = root.getElements(AndroidManifest.TAG_uses_feature)
            .asSequence()
            .filter { it.isRequired() }
            .mapNotNull { it.androidName() }
            .toSet()

        // Order decides ties. An app requiring both watch and leanback features is WEARABLE, and
        // one requiring automotive and TV features is AUTOMOTIVE.
        return when {
            FEATURE_WATCH in features -> FormFactor.WEARABLE
            FEATURE_AUTOMOTIVE in features -> FormFactor.AUTOMOTIVE
            // Without a TV feature, a TV-only launcher still marks the app as TV.
            TV_FEATURES.any(features::contains) || isTvLauncherOnly(manifest) -> FormFactor.TV
            else -> FormFactor.MOBILE
        }
    }

    /**
     * True when the app has a `LEANBACK_LAUNCHER` component and no `LAUNCHER` component.
     * A manifest with no launcher activity at all reads as false.
     */
    private fun isTvLauncherOnly(manifest: AndroidManifestBlock): Boolean {
        // Without an application element there is no launcher, so the result is false.
        val application = manifest.applicationElement ?: return false
        val categories = sequenceOf(
            AndroidManifest.TAG_activity,
            AndroidManifest.TAG_activity_alias,
        ).flatMap { tag -> application.getElements(tag).asSequence() }
            .flatMap { component -> component.getElements(AndroidManifest.TAG_intent_filter).asSequence() }
            .flatMap { filter -> filter.getElements(AndroidManifest.TAG_category).asSequence() }
            .mapNotNull { it.androidName() }
            .toSet()
        // If any component also has LAUNCHER, the app is launchable on phones, so it is not
        // TV-only.
        return CATEGORY_LEANBACK_LAUNCHER in categories && CATEGORY_LAUNCHER !in categories
    }

    /**
     * Looked up by resource id, the same way as AndroidManifest.ID_name in androidName().
     */
    private const val ID_REQUIRED = 0x0101028e

    /** Whether a `<uses-feature>` is required: only an explicit boolean false makes it optional. */
    private fun ResXmlElement.isRequired() =
        searchAttributeByResourceId(ID_REQUIRED)?.let {
            // Any non-boolean value, such as a reference, counts as required. Only a boolean whose
            // data is 0 makes the feature optional.
            it.valueType != ValueType.BOOLEAN || it.data != 0
        } ?: true

    private fun ResXmlElement.androidName() =
        searchAttributeByResourceId(AndroidManifest.ID_name)?.valueAsString
}
