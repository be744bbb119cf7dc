package app.landadex.patcher.resource.xml

import app.landadex.patcher.resource.utf8Writer
import java.io.File
import java.io.InputStream

/**
 * A resource XML document parsed from text into an editable tree.
 *
 * If it has a backing file and was modified, it is written back to that file when closed.
 *
 * @param file the file the document came from, or null for a detached document.
 * @param onClosed callback invoked after this document is closed, used to forget it.
 */
internal class TextXmlDocument private constructor(
    internal val file: File?,
    private val onClosed: (TextXmlDocument) -> Unit,
) : TreeDocument() {
    /**
     * Each factory assigns this before returning, so it is never read uninitialized.
     */
    override lateinit var root: TreeElement

    override fun onClose() {
        // Detached documents have no file, so they are never written, even when modified.
        if (file != null && modified) {
            file.utf8Writer().use { root.writeDocument(it) }
        }

        // This runs only after a successful write. If writing throws, the callback is skipped.
        onClosed(this)
    }

    companion object {
        /**
         * Loads a text XML document.
         *
         * @param file the text XML file.
         * @param onClosed callback invoked after this document is closed, used to forget it.
         */
        fun read(
            file: File,
            onClosed: (TextXmlDocument) -> Unit = {},
        ): TextXmlDocument {
            val document = TextXmlDocument(file, onClosed)
            // The stream is closed after parsing. If parsing throws, the document is discarded and
            // onClosed never runs.
            file.inputStream().buffered().use { document.root = document.parseTree(it) }
            return document
        }

        /** Loads a text XML document from [input], with no backing file. */
        fun read(input: InputStream): TextXmlDocument {
            // The caller owns the stream, so it is not closed here.
            val document = TextXmlDocument(file = null, onClosed = {})
            document.root = document.parseTree(input)
            return document
        }

        /** A document with no backing file, used as a transformation target. */
        fun detached(tag: String): TextXmlDocument {
            val document = TextXmlDocument(file = null, onClosed = {})
            // Creating the root does not mark the document modified.
            document.root = document.createElement(tag)
            return document
        }
    }
}
