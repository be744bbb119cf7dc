/*
 * Builds dex metadata for an APK and writes it into an install session as base.dm. A process-wide
 * volatile flag turns metadata off after any failure message shows the platform rejected it.
 */
package app.landadex.manager.domain.installer

import android.content.pm.PackageInstaller
import android.os.Build
import android.util.Log
import app.landadex.patcher.profile.DexMetadata
import java.io.File

// Set once the platform rejects dex metadata; later installs then skip it.
@Volatile
private var dexMetadataRejected = false

/**
 * Returns null when the flag is set or DexMetadata.of throws. The error is only logged, so the
 * install goes ahead without metadata.
 */
fun dexMetadataOf(file: File): ByteArray? {
    if (dexMetadataRejected) return null
    return try {
        DexMetadata.of(file, Build.VERSION.SDK_INT)
    } catch (error: Exception) {
        Log.w("Landadex DexMetadata", "No dex metadata for ${file.name}", error)
        null
    }
}

// Writes the dex metadata into the session as base.dm.
fun PackageInstaller.Session.writeDexMetadata(contents: ByteArray) {
    openWrite("base.dm", 0L, contents.size.toLong()).use { stream ->
        stream.write(contents)
        fsync(stream)
    }
}

/**
 * A null message returns false. A match sets the flag, so every later dexMetadataOf call returns
 * null.
 */
fun isDexMetadataRejection(message: String?): Boolean {
    if (message?.contains("INSTALL_FAILED_BAD_DEX_METADATA") == true) {
        dexMetadataRejected = true
        Log.w("Landadex DexMetadata", "Dex metadata rejected by the platform ($message), installing without it")
        return true
    }
    return false
}
