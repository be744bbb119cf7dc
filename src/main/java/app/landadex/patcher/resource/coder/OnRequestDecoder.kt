package app.landadex.patcher.resource.coder

import app.landadex.patcher.resource.writeJson
import com.reandroid.apk.ApkModule
import com.reandroid.apk.UncompressedFiles
import java.io.File

const val OVERLAYABLE_XML = "res/values/overlayable.xml"
const val PUBLIC_XML = "res/values/public.xml"

private val DEX_FILE_NAME = Regex("classes\\d*\\.dex")

/**
 * Write the apk's uncompressed files configuration.
 */
fun ApkModule.writeUncompressedFiles(workingDir: File) {
    // Combines the common extension rules with paths from the archive's entries, then writes
    // uncompressed-files.json into workingDir.
    UncompressedFiles().apply {
        addCommonExtensions()
        addPath(zipEntryMap)
    }.also { uncompressed ->
        workingDir.resolve("uncompressed-files.json")
            .writeJson(uncompressed.toJson())
    }
}
