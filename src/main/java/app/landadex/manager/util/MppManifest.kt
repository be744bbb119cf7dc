package app.landadex.manager.util

import android.content.ContentResolver
import android.net.Uri
import java.util.jar.Attributes
import java.util.jar.JarInputStream

/** Manifest metadata of a bundle. */
data class MppManifest(
    val name: String?,
    val version: String?,
    val author: String?,
    val description: String?,
    val source: String?,
    val timestamp: Long?,
)

/**
 * Reads the manifest of the bundle file at [uri]; null when the file can't be opened, is not a
 * jar or has no manifest.
 */
fun ContentResolver.readMppManifest(uri: Uri): MppManifest? = runCatching {
    openInputStream(uri)?.use { stream ->
        val attributes = JarInputStream(stream).manifest?.mainAttributes ?: return@use null
        fun value(name: String) = attributes.getValue(Attributes.Name(name))?.trim()?.ifEmpty { null }
        MppManifest(
            name = value("Name"),
            version = value("Version"),
            author = value("Author"),
            description = value("Description"),
            source = value("Source"),
            timestamp = value("Timestamp")?.toLongOrNull(),
        )
    }
}.getOrNull()
