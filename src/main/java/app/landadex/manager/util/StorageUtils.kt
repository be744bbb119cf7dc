package app.landadex.manager.util

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * Returns an (`isInternal`, `root`) pair for each accessible external-storage
 * volume. `isInternal` is `true` for volumes under the primary external storage
 * directory, whose root is that directory; other roots are derived from the paths
 * returned by [Context.getExternalFilesDirs]. Null entries are filtered out, and an
 * empty list is returned if the directories can't be read.
 */
fun externalStorageVolumes(context: Context): List<Pair<Boolean, File>> {
    val primaryRoot = Environment.getExternalStorageDirectory()
    val dirs: List<File> = runCatching {
        context.getExternalFilesDirs(null).filterNotNull()
    }.getOrElse { emptyList() }

    return dirs.map { dir ->
        val isInternal = dir.absolutePath.startsWith(primaryRoot.absolutePath)
        val root = if (isInternal) primaryRoot else {
            // Mount root is the path up to `/Android/data/`; the whole path is used
            // if the marker is missing.
            File(dir.absolutePath.substringBefore("/Android/data/"))
        }
        isInternal to root
    }
}
