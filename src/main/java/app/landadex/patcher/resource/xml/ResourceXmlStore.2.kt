package app.landadex.patcher.resource.xml

import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.resource.utf8Writer
import java.io.File

/** Path of the binary `AndroidManifest.xml` inside an APK. */
internal const val MANIFEST_PATH = "AndroidManifest.xml"

/** The `res/` values files that are handled as text. */
internal val TEXT_VALUES_FILES = setOf("public.xml", "ids.xml", "overlayable.xml")

/** Writes this file's binary XML to [file] as readable text. */
internal fun BinaryXmlState.writeText(file: File) {
    // The root is checked first so a document with no root element fails with a PatchException
    // before anything is built.
    val root = document.documentElement ?: throw PatchException("$path has no root element")

    val text = TextXmlDocument.detached(root.getName(true) ?: throw PatchException("$path has no root element"))

    // The binary document is closed when this block ends, including when copying throws.
    BinaryXmlDocument(this) {}.use { binary ->
        val binaryRoot = binary.root as BinaryElement
        // Root namespace declarations are set before any content is copied, so namespace lookups
        // from copied elements, which walk up to the root, can resolve against them.
        binaryRoot.declarations().forEach { (name, value) ->
            text.root.attributes[name] = value
        }

        text.root.copyContentFrom(binaryRoot)
    }

    // The parent directory is created so that writing works in a directory that does not exist
    // yet.
    file.parentFile?.mkdirs()
    file.utf8Writer().use { writeDocument(text.root, it) }
}
