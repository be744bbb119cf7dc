package app.landadex.manager.domain.installer

import com.topjohnwu.superuser.Shell

/** `true` when a successful shell result prints `uid=0`. */
fun hasRootUid(result: Shell.Result): Boolean =
    result.isSuccess && result.out.any { it.contains("uid=0") }

/**
 * Finds the `resourcePath`/`codePath` of [packageName] in the "Hidden system
 * package" section of a package dump, or `null` if there is none.
 */
fun hiddenSystemPackagePath(lines: List<String>, packageName: String): String? {
    var inHiddenPackages = false
    var inTargetPackage = false
    // Lines are trimmed, so the dump's indentation does not matter.
    for (line in lines.map(String::trim)) {
        if ("Hidden system package" in line) {
            inHiddenPackages = true
            inTargetPackage = false
            continue
        }
        if (!inHiddenPackages) continue

        if (line.startsWith("Package [")) {
            // The closing bracket keeps a longer package name with the same prefix from matching;
            // any other package line ends the target block.
            inTargetPackage = line.startsWith("Package [$packageName]")
            continue
        }
        if (!inTargetPackage || (!line.startsWith("resourcePath=") && !line.startsWith("codePath="))) continue

        val path = line.substringAfter('=').trim()
        if (path.isNotBlank()) return path
        // Only the first path line of the target counts; a blank one gives null.
        break
    }
    return null
}
