package app.landadex.patcher.resource.coder

import app.landadex.patcher.resource.PathPatterns
import java.io.File

/**
 * Accumulates all known paths of a single resource package.
 */
internal class DecodablePackage(
    /** Package name of the resource package. */
    val name: String,
    /** Package id of the resource package. */
    val id: Int,
    /** The directory where the decoded package resides. */
    val directory: File
) {
    /**
     * Keys are package-relative paths; together with valuesFiles keys they make up every known
     * path except public.xml and overlayable.xml.
     */
    internal val resourceFiles = hashMapOf<String, String>()
    internal val valuesFiles = hashMapOf<String, ValuesFile>()
    /**
     * Gates overlayable.xml in paths and contains, but isValuesFile accepts it regardless of this
     * flag.
     */
    internal var hasOverlayables = false

    /**
     * Sequence of all paths of this package.
     */
    val paths: Sequence<String>
        get() = resourceFiles.keys.asSequence() + valuesFiles.keys.asSequence() +
                PUBLIC_XML +
                (if (hasOverlayables) sequenceOf(OVERLAYABLE_XML) else emptySequence())

    /**
     * Paths grouped by their directory, used to efficiently match patterns.
     */
    private val pathsByDirectory by lazy {
        // A path with no slash groups under the empty string, e.g. "res/values/public.xml" groups
        // under "res/values".
        fun String.substringBeforeLastSlash() =
            substringBeforeLast('/',"")

        // Built once on first access, so later additions to resourceFiles or valuesFiles are not
        // reflected here.
        paths.groupByTo(mutableMapOf(), String::substringBeforeLastSlash)
    }

    /**
     * Returns a sequence of all paths that match the given [matcher].
     */
    fun matchingPaths(matcher: PathPatterns) =
        pathsByDirectory.asSequence().flatMap { (parent, paths) ->
            paths.asSequence().filter(matcher.matcherIn(parent))
        }

    /**
     * Returns whether this package contains the given [path].
     */
    operator fun contains(path: String) =
        path in resourceFiles || path in valuesFiles || path == PUBLIC_XML
                || (hasOverlayables && path == OVERLAYABLE_XML)

    /**
     * Returns whether the given [path] is a known `values` directory file.
     */
    fun isValuesFile(path: String) =
        path in valuesFiles || path == PUBLIC_XML || path == OVERLAYABLE_XML

    internal class ValuesFile(
        val type: String,
        val qualifiers: String
    )
}
