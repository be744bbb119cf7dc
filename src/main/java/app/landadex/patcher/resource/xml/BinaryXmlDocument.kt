/*
 * Exposes one binary XML document held in a BinaryXmlState as a ResourceXml, handing out a
 * BinaryElement wrapper for each underlying ResXmlElement. Wrappers are cached by identity, so the
 * same node yields the same wrapper until the document is closed. Edits are recorded through the
 * shared state's modified flag, and closing empties the cache and notifies the owner.
 */
package app.landadex.patcher.resource.xml

import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.xml.ResourceXml
import app.landadex.patcher.xml.XmlElement
import com.reandroid.arsc.chunk.xml.ResXmlElement
import java.util.IdentityHashMap

/** Facade over one [ResXmlDocument] owned by a [BinaryXmlState]. */
internal class BinaryXmlDocument internal constructor(
    internal val state: BinaryXmlState,
    private val onClosed: (BinaryXmlDocument) -> Unit,
) : ResourceXml {
    private var closed = false

    private val elements = IdentityHashMap<ResXmlElement, BinaryElement>()

    internal fun wrap(element: ResXmlElement): BinaryElement =
        elements.getOrPut(element) { BinaryElement(this, element) }

    internal fun checkOpen() {
        check(!closed) { "The XML document ${state.path} was closed" }
    }

    /** Marks the document as modified. */
    internal fun changed() {
        state.modified = true
    }

    override val root: XmlElement
        get() {
            checkOpen()
            val document = state.document.documentElement
                ?: throw PatchException("${state.path} has no root element")
            return wrap(document)
        }

    override fun close() {
        // A second close returns here, so onClosed runs only once.
        if (closed) return
        closed = true
        elements.clear()
        onClosed(this)
    }
}
