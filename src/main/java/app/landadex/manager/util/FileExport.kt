/*
 * Copies a local file into a content URI on the IO dispatcher, logging any exception and returning
 * whether the copy completed.
 */
package app.landadex.manager.util

import android.content.Context
import android.net.Uri
import android.util.Log

import java.io.File
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Copies one existing local file to the given content URI, returning whether it succeeded.
 */
suspend fun Context.exportFileTo(
    file: File,
    uri: Uri
): Boolean = withContext(Dispatchers.IO) {
    runCatching {
        // A null stream becomes an IOException, so runCatching reports it as a failure rather than
        // a success.
        contentResolver.openOutputStream(uri)?.use { output ->
            file.inputStream().use { input ->
                input.copyTo(output)
            }
        } ?: throw IOException("Could not open output stream for export")
    }.onFailure { exception ->
        Log.e("Landadex FileExport", "Failed to export ${file.name}", exception)
    }.isSuccess
}
