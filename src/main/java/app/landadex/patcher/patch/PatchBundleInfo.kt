package app.landadex.patcher.patch

import app.landadex.patcher.PatcherBehavior
import app.landadex.patcher.PatcherVersion
import java.io.File
import java.io.IOException
import java.util.jar.JarFile
import java.util.logging.Level
import java.util.logging.Logger

/**
 * The manifest of [file], as well as metadata derived from it, that is needed to build a patcher.
 *
 * @param retryingFiltersCanChangeMatches Whether retrying instruction filters can change
 * which instructions they match.
 */
data class PatchBundleInfo internal constructor(
    val file: File,
    val name: String?,
    val version: String?,
    val patcherVersion: String?,
    val retryingFiltersCanChangeMatches: Boolean = true,
) {
    /**
     * Formats the patch bundle for display, e.g. `patches.mpp 1.2.3`.
     */
    override fun toString() = buildString {
        // Without a manifest name the file name is shown, e.g. `patches.mpp 1.2.3`.
        append(name ?: file.name)

        // A null version also drops the separating space, giving just `patches.mpp`.
        version?.let {
            append(' ')
            append(it)
        }
    }

    companion object {
        private val logger = Logger.getLogger(PatchBundleInfo::class.java.name)

        // Names whose presence in the bytecode of a bundle means retrying filters can change matches.
        private val RETRY_DEPENDENT_NAMES = listOf(
            "app/landadex/patcher/InstructionLocation\$MatchAfterImmediately",
            "app/landadex/patcher/InstructionLocation\$MatchAfterWithin",
            "app/landadex/patcher/InstructionLocation\$MatchAfterLast",
            "app/landadex/patcher/InstructionLocation\$MatchAfterRange",
            "app/landadex/patcher/InstructionLocation\$MatchBefore",
            "opcodesToFilters",
            "indexIsValidForMatching",
        )

        /**
         * Reads the manifest of [file], as well as metadata derived from it, that is needed to
         * build a patcher.
         */
        fun read(file: File): PatchBundleInfo {
            // Null when the file cannot be opened as a jar or has no manifest, so name, version
            // and patcher version all stay null.
            val manifest = PatchBundleManifest.of(file)

            val patcherVersion = manifest?.patcherVersion
            // The bytecode scan reads every class and dex entry, so `||` runs it only when the
            // declared patcher version does not already settle the answer.
            val retryingFiltersCanChangeMatches = PatcherBehavior.RETRY_ALL_INSTRUCTION_FILTERS
                .appliesTo(PatcherVersion.parse(patcherVersion))
                    // Otherwise the bytecode of the bundle decides.
                    || retryingFiltersCanChangeMatches(file)

            return PatchBundleInfo(
                file = file,
                name = manifest?.name,
                version = manifest?.version,
                patcherVersion = patcherVersion,
                retryingFiltersCanChangeMatches = retryingFiltersCanChangeMatches,
            )
        }

        /**
         * Scans every `.class`/`.dex` entry of [file] for names that make retrying instruction
         * filters able to change their matches (like those of instruction locations like
         * [InstructionLocation.MatchAfterImmediately]).
         *
         * The search stops at the first entry containing such a name.
         *
         * Assumes that retrying filters can change matches if there is any error reading the bytecode.
         */
        private fun retryingFiltersCanChangeMatches(file: File) = try {
            // Searches the raw bytes instead of parsing the class files.
            JarFile(file).use { bundle ->
                bundle.entries().asSequence()
                    .filter { entry -> entry.name.endsWith(".class") || entry.name.endsWith(".dex") }
                    .any { entry ->
                        val content = bundle.getInputStream(entry).use { it.readBytes().toString(Charsets.ISO_8859_1) }

                        // ISO-8859-1 maps each byte to exactly one char, so decoding never fails
                        // and a name found in the string is the same bytes in the entry.
                        RETRY_DEPENDENT_NAMES.any { it in content }
                    }
            }
        } catch (exception: IOException) {
            logger.log(Level.WARNING, "Failed to read the bytecode of the patch bundle $file", exception)

            // A read failure counts as retry-dependent, so an unreadable bundle never turns that
            // behaviour off.
            true
        }
    }
}
