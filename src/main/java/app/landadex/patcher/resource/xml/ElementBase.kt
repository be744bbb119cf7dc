package app.landadex.patcher.resource.xml

import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.xml.XmlElement

/**
 * The parts of [XmlElement] that are the same for every backend: its own
 * guards and operations built on primitives it keeps per backend.
 */
internal abstract class ElementBase : XmlElement {
    override fun elementByAttribute(name: String, value: String): XmlElement =
        elementByAttributeOrNull(name, value)
            ?: throw PatchException("Could not find an element with $name=\"$value\"")

    override fun insertCopy(index: Int, source: XmlElement): XmlElement {
        val copy = insertChild(index, source.tag)
        (copy as ElementBase).copyContentFrom(source as ElementBase)
        return copy
    }

    override fun copyAttributesFrom(source: XmlElement) {
        source as ElementBase
        for (name in source.attributeNames) {
            // A name that reports no value is skipped, not copied as empty.
            val value = source.attribute(name) ?: continue
            // The URI is looked up in the source, so the copy keeps the namespace the prefix had
            // there.
            setCopiedAttribute(name, value, source.namespaceUriOf(name))
        }
    }

    /** Copies [source]'s attributes, then its content, into this element. */
    internal fun copyContentFrom(source: ElementBase) {
        copyAttributesFrom(source)
        // Text and child elements are copied in source order; each child is appended at the end
        // and filled recursively.
        for (node in source.contentNodes()) {
            when (node) {
                is String -> appendText(node)
                is ElementBase -> (insertChild(children.size, node.tag) as ElementBase).copyContentFrom(node)
            }
        }
    }

    internal open fun checkUsable() {}

    /** The namespace URI of [name]'s prefix, or null when it has none or it is `xmlns`. */
    internal fun namespaceUriOf(name: String): String? {
        // "android:id" gives prefix "android"; "id" has no prefix and gives null, as does
        // "xmlns:app".
        val prefix = name.substringBefore(':', "")
        if (prefix.isEmpty() || prefix == "xmlns") return null
        return namespaceUri(prefix)
    }

    /** [prefix]'s namespace URI, or null. */
    internal abstract fun namespaceUri(prefix: String): String?

    /** Sets [name] to [value] copied from another element, with its prefix's [namespaceUri]. */
    internal abstract fun setCopiedAttribute(name: String, value: String, namespaceUri: String?)

    /**
     * Text is a String and an element an ElementBase; copyContentFrom ignores any other node.
     */
    internal abstract fun contentNodes(): List<Any>

    internal abstract fun appendText(text: String)

    override fun toString(): String = "<$tag>"
}
