package app.landadex.patcher.resource.xml

import app.landadex.patcher.xml.ResourceXml

/**
 * Common behavior for text XML documents.
 *
 * @property closed whether the document has been closed. Use of closed documents is invalid.
 * @property modified whether the document should be rewritten at close.
 */
abstract class TreeDocument : ResourceXml {
    var closed = false
        private set

    var modified = false
        private set

    internal val leadingComments = ArrayList<TreeComment>()
    internal val trailingComments = ArrayList<TreeComment>()

    abstract fun onClose()

    internal open fun createElement(tag: String) = TreeElement(this, tag)

    internal open fun onChanged(element: TreeElement) {
        // Once set, this flag is never cleared.
        modified = true
    }

    internal open fun onRemoved(element: TreeElement, parent: TreeElement) {
        // A removal counts as a change to the parent that lost the child.
        onChanged(parent)
    }

    internal fun checkOpen() {
        check(!closed) { "The XML document was closed" }
    }

    final override fun close() {
        // Close is idempotent. closed is set before onClose, so an onClose that throws is never
        // run again.
        if (closed) return
        closed = true

        onClose()
    }
}
