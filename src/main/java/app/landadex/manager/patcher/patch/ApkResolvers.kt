package app.landadex.manager.patcher.patch

import app.landadex.manager.patcher.split.SplitApkInspector
import app.landadex.patcher.apk.Abi
import app.landadex.patcher.apk.ApkFormFactor
import app.landadex.patcher.apk.SplitArchive
import app.landadex.patcher.patch.ApkArchitecture
import app.landadex.patcher.patch.FormFactor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

/**
 * The native code architecture of an app's APK files.
 */
object ApkArchitectureResolver {
    /** The architecture of the APK or split archive [file]. */
    suspend fun resolve(file: File): ApkArchitecture = resolve(listOf(file))

    /**
     * The architecture of the APK files [files] of one app (a base APK and its splits, or split
     * archives): the one ABI they carry native libraries (or ABI splits) for, or
     * [ApkArchitecture.UNIVERSAL] when they carry none or several. Unreadable files count as
     * carrying none.
     */
    suspend fun resolve(files: List<File>): ApkArchitecture = withContext(Dispatchers.IO) {
        val abis = files.flatMapTo(HashSet()) { file ->
            try {
                if (SplitArchive.isSplitArchive(file)) {
                    ZipFile(file).use { zip -> SplitArchive.modules(zip).mapNotNull { Abi.namedIn(it.name.substringAfterLast('/')) }.toList() }
                } else {
                    Abi.of(file) + listOfNotNull(Abi.namedIn(file.name))
                }
            } catch (_: IOException) {
                emptyList()
            }
        }
        abis.singleOrNull()
            ?.let { abi -> ApkArchitecture.entries.firstOrNull { it.abi?.abi == abi } }
            ?: ApkArchitecture.UNIVERSAL
    }
}

/**
 * The form factor an app's APK is built for.
 */
object ApkFormFactorResolver {
    /**
     * The form factor of the APK or split archive [file] (read from its base module), or null if
     * its manifest can't be read.
     */
    suspend fun resolve(file: File): FormFactor? = withContext(Dispatchers.IO) {
        try {
            SplitApkInspector.withRepresentativeApk(file, file.absoluteFile.parentFile) { ApkFormFactor.of(it) }
        } catch (_: IOException) {
            null
        }
    }
}
