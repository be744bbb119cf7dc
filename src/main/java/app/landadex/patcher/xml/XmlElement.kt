package app.landadex.patcher.xml

import app.landadex.patcher.patch.PatchException

/**
 * An element of a resource XML file that a patch reads and edits.
 */
interface XmlElement {
    /** The tag, e.g. `activity`. */
    var tag: String

    /** The element this one is a child of, or null for the root. */
    val parent: XmlElement?

    /** The child elements, in document order. */
    val children: List<XmlElement>

    /** The position among the child elements of [parent], or -1 for the root. */
    val index: Int get() = parent?.children?.indexOf(this) ?: -1

    /** The text of the element and its descendants. Setting it replaces all content. */
    var text: String

    /** The names of the attributes, with their prefixes, e.g. `android:name`. */
    val attributeNames: List<String>

    /** The value of the attribute [name], or null if the element has none. */
    fun attribute(name: String): String?

    fun setAttribute(name: String, value: String)

    fun removeAttribute(name: String)

    /** Inserts a new element [tag] at [index] among the child elements, set up by [init]. */
    fun insertChild(index: Int, tag: String, init: XmlElement.() -> Unit = {}): XmlElement

    /** Appends a new element [tag] after the child elements, set up by [init]. */
    fun appendChild(tag: String, init: XmlElement.() -> Unit = {}): XmlElement =
        insertChild(children.size, tag, init)

    /** Inserts a copy of [source], with its attributes and content, at [index]. */
    fun insertCopy(index: Int, source: XmlElement): XmlElement

    /** Appends a copy of [source], with its attributes and content, after the child elements. */
    fun appendCopy(source: XmlElement): XmlElement = insertCopy(children.size, source)

    /** Sets the attributes of [source] on this element. */
    fun copyAttributesFrom(source: XmlElement)

    /** Removes this element from its parent. */
    fun remove()

    /** Removes the child elements. */
    fun removeChildren()

    /** The first descendant, in document order, whose attribute [name] is [value], or null. */
    fun elementByAttributeOrNull(name: String, value: String): XmlElement? {
        for (child in children) {
            if (child.attribute(name) == value) return child
            child.elementByAttributeOrNull(name, value)?.let { return it }
        }
        return null
    }

    /**
     * The first descendant whose attribute [name] is [value].
     *
     * @throws PatchException if there is none.
     */
    fun elementByAttribute(name: String, value: String): XmlElement
}
