package app.landadex.patcher.apk

import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

/**
 * An archive of the APKs (modules) of one app, as `.apks`, `.apkm` or `.xapk` files hold them.
 */
object SplitArchive {
    private const val BASE_APK = "base.apk"

    /** The module entries (`.apk` files) of [zip]. */
    fun modules(zip: ZipFile): Sequence<ZipEntry> =
        zip.entries().asSequence().filter { !it.isDirectory && it.name.endsWith(".apk", ignoreCase = true) }

    /**
     * The base module of [zip]: the entry named `base.apk`, or else the only module that is no
     * configuration split. Null if there is none.
     */
    fun baseModule(zip: ZipFile): ZipEntry? {
        val modules = modules(zip).toList()
        modules.firstOrNull { it.name.substringAfterLast('/') == BASE_APK }?.let { return it }
        return modules.filterNot { entry ->
            val name = entry.name.substringAfterLast('/').lowercase()
            name.startsWith("split_") || name.startsWith("config.")
        }.singleOrNull()
    }

    /** Whether [file] is an archive of modules rather than an APK; false if it can't be read. */
    fun isSplitArchive(file: File): Boolean = try {
        ZipFile(file).use { zip ->
            zip.getEntry("AndroidManifest.xml") == null && modules(zip).any()
        }
    } catch (_: IOException) {
        false
    }
}
