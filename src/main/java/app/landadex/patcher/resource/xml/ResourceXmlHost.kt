/*
 * Implementations supply the decoder, package name and manifest file that the handles work with,
 * and they resolve paths to files. They receive a callback when a file changes, when the manifest
 * is written and when the documents are closed.
 */
package app.landadex.patcher.resource.xml

import app.landadex.patcher.resource.coder.DecodablePackage
import app.landadex.patcher.resource.coder.OnRequestDecoder
import java.io.File

/**
 * What the XML handles need from their owner: decoding, files and the
 * change bookkeeping.
 */
internal interface ResourceXmlHost {
    val onRequestDecoder: OnRequestDecoder

    val packageName: String

    val manifestFile: File

    val manifestDecoded: Boolean

    fun aliasOf(path: String): String

    fun decodeValues(decodablePackage: DecodablePackage, paths: List<String>)

    fun decodedManifest(): File

    fun file(path: String, packageName: String, copy: Boolean): File?

    fun markChanged(file: File)

    fun isDeleted(file: File): Boolean

    fun onManifestWritten()

    fun onDocumentsClosed()
}
