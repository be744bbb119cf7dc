package app.landadex.patcher.patch

import app.landadex.patcher.PatcherVersion
import app.landadex.patcher.currentPatcherVersion
import java.io.File
import java.io.IOException
import java.util.jar.Attributes
import java.util.jar.JarFile

/**
 * The manifest of a patch bundle, with all of the metadata to display about them,
 * as well as the patcher version they were compiled with.
 *
 * @param name The name of the patch bundle.
 * @param version The version of the patch bundle.
 * @param description A short description of what the patch bundle patches.
 * @param source The source of the patch bundle.
 * @param author The author of the patch bundle.
 * @param contact How to contact the author of the patch bundle.
 * @param website The website of the patch bundle.
 * @param license The license of the patch bundle.
 * @param patcherVersion The patcher version that the patch bundle was compiled with.
 */
class PatchBundleManifest internal constructor(
    val name: String?,
    val version: String?,
    val description: String?,
    val source: String?,
    val author: String?,
    val contact: String?,
    val website: String?,
    val license: String?,
    val patcherVersion: String?,
) {
    /**
     * Checks whether the patcher is too outdated for the patch bundle:
     *  * `true` - [patcherVersion] is newer than [currentVersion].
     *  * `false` - Otherwise, or when either version is missing or invalid.
     *
     * @param currentVersion The patcher version to be tested.
     */
    @JvmOverloads
    fun requiresNewerPatcher(
        currentVersion: String? = currentPatcherVersion,
    ): Boolean {
        // Strips a leading `v` so `v1.2.0` and `1.2.0` compare alike. A missing or unparsable
        // version returns false, so an unknown version never marks the bundle as needing a newer
        // patcher.
        val patchesPatcherVersion = PatcherVersion.parse(patcherVersion?.removePrefix("v")) ?: return false
        val currentPatcherVersion = PatcherVersion.parse(currentVersion?.removePrefix("v")) ?: return false

        // Only a strictly newer version counts, so equal versions return false.
        return patchesPatcherVersion > currentPatcherVersion
    }

    companion object {
        internal const val PATCHER_VERSION_ATTRIBUTE = "Patcher-Version"

        /**
         * runCatching turns any failure, such as a missing file or one that is not a zip, into
         * null. This is the same result as a jar without a manifest.
         */
        @JvmStatic
        fun of(file: File) = runCatching { JarFile(file).use(::of) }.getOrNull()

        /**
         * Reads the manifest of the patch bundle that [jar] points to, returning `null` if
         * no manifest is present.
         */
        @Throws(IOException::class)
        internal fun of(jar: JarFile): PatchBundleManifest? {
            // A jar with no manifest yields null rather than a manifest whose fields are all null.
            val manifest = jar.manifest ?: return null
            val attributes = manifest.mainAttributes ?: return null

            // Arguments are positional, so their order must follow the constructor's parameters.
            return PatchBundleManifest(
                attributeValue(attributes, "Name"),
                attributeValue(attributes, "Version"),
                attributeValue(attributes, "Description"),
                attributeValue(attributes, "Source"),
                attributeValue(attributes, "Author"),
                attributeValue(attributes, "Contact"),
                attributeValue(attributes, "Website"),
                attributeValue(attributes, "License"),
                attributeValue(attributes, PATCHER_VERSION_ATTRIBUTE),
            )
        }

        /**
         * Gets an attribute from [attributes], trimming it and casting it to `null` when
         * it's blank.
         */
        private fun attributeValue(
            attributes: Attributes,
            name: String,
        ) = attributes.getValue(name)?.trim()?.ifEmpty { null }
    }
}
