package app.landadex.patcher.resource.coder

import app.landadex.patcher.resource.PathPatterns

import java.io.File

import kotlin.sequences.SequenceScope

/**
 * Emits every file whose APK path matches [matcher] from this directory and its descendants.
 */
private suspend fun SequenceScope<String>.yieldMatchingFiles(
    coder: ArsclibResourceCoder,
    directory: File,
    path: String,
    matcher: PathPatterns,
) {
    // A missing or unreadable directory yields nothing instead of failing.
    val files = directory.list() ?: return

    for (name in files) {
        // The top level has no prefix, so paths never start with '/'.
        val filePath = if (path.isEmpty()) name else "$path/$name"
        val matches = matcher.matches(filePath)
        // Skips subtrees that no deeper path could match.
        val descend = matches || matcher.mayMatchBelow(filePath)
        if (!descend) continue

        val file = directory.resolve(name)
        if (matches && file.isFile) yield(filePath)
        else if (file.isDirectory) yieldAll(coder.matchingFiles(file, filePath, matcher))
    }
}

/**
 * The APK paths of the files in [directory] (standing for [path]) and below it that [matcher]
 * matches.
 */
internal fun ArsclibResourceCoder.matchingFiles(
    directory: File,
    path: String,
    matcher: PathPatterns,
): Sequence<String> = sequence { yieldMatchingFiles(this@matchingFiles, directory, path, matcher) }
