/*
 * Keeps a mutable element whose content is one ordered list mixing text strings, child elements
 * and comments, so an element's child index is found by filtering that list down to elements. The
 * public editing members first check that the owning document is still open, and those that change
 * content or attributes report it to the owner through onChanged or onRemoved, which marks the
 * document modified. Parsing fills the tree through addParsedNode, which neither checks nor
 * notifies, so a freshly read document starts unmodified.
 */
package app.landadex.patcher.resource.xml

import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.xml.XmlElement

/**
 * A mutable text XML element.
 *
 * Children and text are stored in one list so compilers can copy mixed content at once.
 *
 * @param owner the owning document, used to mark it modified.
 * @param tag the tag. Compilers can change it.
 */
internal open class TreeElement(
    internal val owner: TreeDocument,
    tag: String,
) : ElementBase() {
    /**
     * Null for a root element and for an element after remove() or after its parent's content was
     * cleared.
     */
    internal var parentElement: TreeElement? = null
    internal val attributes = LinkedHashMap<String, String>()
    /**
     * Holds String, TreeElement and TreeComment nodes; appendText and addParsedNode merge adjacent
     * strings into one.
     */
    private val nodes = ArrayList<Any>()

    override var tag: String = tag
        set(value) {
            checkUsable()
            // Assigning the same tag leaves the document unmodified.
            if (field == value) return

            field = value
            owner.onChanged(this)
        }

    /**
     * Most members reach the content through this open method, but addParsedNode and rawNodes use
     * the backing list directly.
     */
    internal open fun nodeList(): MutableList<Any> = nodes

    override val parent get() = parentElement

    override val children: List<XmlElement>
        get() {
            checkUsable()
            return nodeList().filterIsInstance<TreeElement>()
        }

    /**
     * Counts element siblings only: for parent content ["a", E1, "b", E2], E2 has index 1; without
     * a parent the result is -1.
     */
    override val index get() = parentElement?.nodeList()?.filterIsInstance<TreeElement>()?.indexOf(this) ?: -1

    override var text: String
        get() {
            checkUsable()
            // Includes descendant text and skips comments: content ["x", E("y"), "z"] yields
            // "xyz".
            return buildString { appendTextTo(this) }
        }

        set(value) {
            checkUsable()
            // Setting text discards child elements and comments; an empty value leaves no nodes,
            // yet still marks the document modified.
            removeAllNodes()
            if (value.isNotEmpty()) nodeList() += value
            owner.onChanged(this)
        }

    private fun appendTextTo(builder: StringBuilder) {
        for (node in nodeList()) {
            if (node is String) builder.append(node)
            else if (node is TreeElement) node.appendTextTo(builder)
        }
    }

    override val attributeNames: List<String>
        get() {
            checkUsable()
            return attributes.keys.toList()
        }

    override fun attribute(name: String): String? {
        checkUsable()
        return attributes[name]
    }

    override fun setAttribute(name: String, value: String) {
        checkUsable()
        // put returns the previous value, so only a new or changed value marks the document
        // modified.
        if (attributes.put(name, value) != value) owner.onChanged(this)
    }

    override fun removeAttribute(name: String) {
        checkUsable()
        if (attributes.remove(name) != null) owner.onChanged(this)
    }

    override fun insertChild(index: Int, tag: String, init: XmlElement.() -> Unit): XmlElement {
        checkUsable()
        val child = owner.createElement(tag)
        // The child is attached before init runs, so init can already see its parent and the
        // inherited namespace declarations.
        insertNode(index, child)
        child.init()
        return child
    }

    /** Inserts [element] at the given position among the child elements. */
    internal fun insertNode(index: Int, element: TreeElement) {
        val nodes = nodeList()
        val position = nodePosition(nodes, index)
        element.parentElement = this
        nodes.add(position, element)
        owner.onChanged(this)
    }

    /** Returns the [nodes] position of the [elementIndex]-th child element. */
    private fun nodePosition(nodes: List<Any>, elementIndex: Int): Int {
        // Example: for content ["t", E0, "u", E1], index 1 gives position 3, index 2 gives 4
        // (append at the end), and index 3 fails the require below.
        var previousElements = 0
        nodes.forEachIndexed { position, node ->
            if (node is TreeElement) {
                if (previousElements == elementIndex) return position
                previousElements++
            }
        }
        require(elementIndex == previousElements) {
            "Index $elementIndex, but the element has $previousElements child elements"
        }
        return nodes.size
    }

    override fun remove() {
        checkUsable()
        val parent = parentElement ?: throw PatchException("The root element cannot be removed")
        parent.nodeList().remove(this)
        parentElement = null
        // The former parent is passed on, since parentElement has just been cleared.
        owner.onRemoved(this, parent)
    }

    override fun removeChildren() {
        checkUsable()
        if (nodeList().isEmpty()) return
        removeAllNodes()
        owner.onChanged(this)
    }

    private fun removeAllNodes() {
        val nodes = nodeList()
        // Detaches the removed children so they no longer report this element as their parent.
        nodes.forEach { if (it is TreeElement) it.parentElement = null }
        nodes.clear()
    }

    internal override fun contentNodes() = nodeList().filterNot { it is TreeComment }

    internal override fun namespaceUri(prefix: String): String? {
        // An empty prefix looks up the default namespace; the walk stops at the nearest ancestor
        // that declares it.
        val attribute = if (prefix.isEmpty()) "xmlns" else "xmlns:$prefix"
        var element: TreeElement? = this
        while (element != null) {
            element.attributes[attribute]?.let { return it }
            element = element.parentElement
        }

        return null
    }

    internal override fun appendText(text: String) {
        val nodes = nodeList()
        val last = nodes.lastOrNull()
        // Extends a trailing string rather than adding a second text node.
        if (last is String) nodes[nodes.lastIndex] = "$last$text" else nodes += text
        owner.onChanged(this)
    }

    internal override fun setCopiedAttribute(name: String, value: String, namespaceUri: String?) {
        if (name == "xmlns" || name.startsWith("xmlns:")) {
            // Skip declarations that already resolve to the same namespace.
            if (namespaceUri(name.substringAfter(':', "")) != value) setAttribute(name, value)
            return
        }

        val prefix = name.substringBefore(':', "")
        // Declares the attribute's prefix here when it does not already resolve to the source
        // namespace, e.g. "android:name" with URI U and no binding adds xmlns:android=U.
        if (prefix.isNotEmpty() && namespaceUri != null && namespaceUri(prefix) != namespaceUri) {
            setAttribute("xmlns:$prefix", namespaceUri)
        }

        setAttribute(name, value)
    }

    internal override fun checkUsable() = owner.checkOpen()

    /** Adds a parsed child in the order found in the source. */
    internal fun addParsedNode(node: Any) {
        (node as? TreeElement)?.let { it.parentElement = this }

        // Skips the open check and onChanged, so building a tree during parsing does not mark the
        // document modified.
        val last = nodes.lastOrNull()
        if (node is String && last is String) {
            nodes[nodes.lastIndex] = "$last$node"
        } else {
            nodes += node
        }
    }

    internal val rawNodes: MutableList<Any> get() = nodes
}
