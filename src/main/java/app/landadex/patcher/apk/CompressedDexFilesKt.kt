/*
 * Helpers for the DEX compression path: reading the manifest's embedded-DEX flag and extracting
 * DEX entries that an APK keeps uncompressed.
 */
@file:JvmName("CompressedDexFilesKt")

package app.landadex.patcher.apk

import app.landadex.patcher.PatcherResult.PatchedDexFile
import com.reandroid.arsc.chunk.xml.AndroidManifestBlock
import com.reandroid.arsc.value.ValueType
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

internal const val ID_USE_EMBEDDED_DEX = 0x0101059e

internal var overlapDexCompression = true

internal fun AndroidManifestBlock.usesEmbeddedDex(): Boolean {
    val application = applicationElement ?: return false
    val attribute = application.searchAttributeByResourceId(ID_USE_EMBEDDED_DEX) ?: return false
    // True only when the attribute is present with a boolean type and a true value. A missing
    // application element, a missing attribute or a value of another type gives false.
    return attribute.valueType == ValueType.BOOLEAN && attribute.valueAsBoolean
}

@Throws(IOException::class)
internal fun storedDexFilesIn(
    inputApk: File,
    exceptNames: Set<String>,
    dir: File,
): List<PatchedDexFile> = ZipFile(inputApk).use { zip ->
    zip.entries()
        .asSequence()
        .filter { entry ->
            entry.method == ZipEntry.STORED &&
                ApkUtils.dexEntryName.matches(entry.name) &&
                entry.name !in exceptNames
        }
        .map { entry ->
            // Copy the stored DEX file out so it stays readable after the APK is closed.
            val output = dir.resolve(entry.name).also { it.parentFile.mkdirs() }
            // The sequence is lazy, so the later toList is what runs every copy while the ZipFile
            // is still open. The returned streams read the copies, and the caller owns and closes
            // them.
            zip.getInputStream(entry).use { input ->
                output.outputStream().use { input.copyTo(it) }
            }
            entry.name to output
        }
        .toList()
        .map { (name, output) ->
            PatchedDexFile(name, output.inputStream())
        }
}
