package app.landadex.patcher.resource.xml

import app.landadex.patcher.resource.processor.StringsXmlEscapeProcessor
import app.landadex.patcher.xml.XmlElement

import com.reandroid.xml.XMLElement
import com.reandroid.xml.XMLText

import java.io.File

/**
 * A values xml file such as `values/strings.xml`.
 *
 * Resources are only decoded from [table] when they are needed. Changes are recorded in [edits]
 * when the document is closed.
 */
internal class ValuesXmlDocument(
    private val table: ValuesTable?,

    /** The edits made to the file. */
    internal val edits: ValuesEdits,
    private val onClosed: (ValuesXmlDocument) -> Unit,
) : TreeDocument() {
    private val isStrings = edits.isStrings

    /** Loaded resources by name. */
    private val loaded = HashMap<String, TreeElement>()
    /**
     * Maps each loaded element back to the name it was loaded under, so onClose can detect a
     * rename.
     */
    private val loadedNames = HashMap<TreeElement, String>()

    /** Top-level elements that were changed. */
    private val touched = LinkedHashSet<TreeElement>()

    /** Elements that were removed directly from [root]. */
    private val removedElements = mutableListOf<TreeElement>()

    /** The names of the resources in the original file. */
    private val tableNames by lazy { table?.names()?.toHashSet() ?: emptySet() }

    /**
     * Once true, root's raw nodes hold every resource, and lookups scan that list.
     */
    private var fullyLoaded = false

    private inner class ValuesRoot : TreeElement(this@ValuesXmlDocument, "resources") {
        override fun nodeList(): MutableList<Any> {
            // Children are listed only after every resource is in place, so iteration sees the
            // whole file.
            if (!fullyLoaded) loadAll()
            return rawNodes
        }

        override fun appendChild(tag: String, init: XmlElement.() -> Unit): XmlElement {
            if (fullyLoaded) return super.appendChild(tag, init)

            checkUsable()
            val child = createElement(tag)
            // The parent is set before init runs, so changes made in init resolve to this child as
            // the top-level element.
            child.parentElement = this
            rawNodes += child
            this@ValuesXmlDocument.onChanged(this)
            child.init()
            return child
        }

        override fun appendCopy(source: XmlElement): XmlElement {
            if (fullyLoaded) return super.appendCopy(source)

            val copy = appendChild(source.tag) as ElementBase
            copy.copyContentFrom(source as ElementBase)
            return copy
        }
    }

    override val root: TreeElement =
        ValuesRoot()

    override fun resourceOrNull(name: String): XmlElement? {
        checkOpen()

        if (fullyLoaded) {
            return root.rawNodes.firstOrNull { it is TreeElement && it.attribute("name") == name } as TreeElement?
        }

        // A loaded element that was later detached or renamed counts as absent and is not decoded again.
        val loadedElement = loaded[name]
        if (loadedElement != null && loadedElement.parentElement != null && loadedElement.attribute("name") == name) {
            return loadedElement
        }

        // An element under root that now has this name, whether added or renamed.
        root.rawNodes.firstOrNull { it is TreeElement && it.attribute("name") == name }
            ?.let { return it as TreeElement }
        if (loadedElement != null) return null

        // Removed or replaced by an edit.
        if (name in edits.removed) return null
        // An edited copy takes precedence over the original resource.
        val element = edits.elements[name]?.let { copyTo(it, this) }
            ?: if (table != null && name in tableNames) {
                // Decode the original resource.
                table.decode(listOf(name)).firstOrNull()?.let { toTreeElement(it) }
            } else {
                null
            }
        if (element == null) return null

        load(name, element)
        root.rawNodes += element
        return element
    }

    /** Records [element] as the loaded resource [name] with [root] as its parent. */
    private fun load(name: String, element: TreeElement) {
        element.parentElement = root
        loaded[name] = element
        loadedNames[element] = name
    }

    /** Loads every resource of the file into [root], keeping the original order. */
    private fun loadAll() {
        // Set first so that a call back into nodeList while loading does not start another load.
        fullyLoaded = true

        val rawNodes = root.rawNodes
        // Snapshot of the nodes that were already loaded or added, before the list is rebuilt in
        // file order.
        val elementsBefore = rawNodes.toList()
        rawNodes.clear()

        // The names of the elements that were added under root without being loaded, or renamed.
        val preExistingNames = elementsBefore.mapNotNullTo(HashSet()) {
            (it as? TreeElement)?.takeIf { element -> loadedNames[element] != element.attribute("name") }?.attribute("name")
        }

        // Only decode the ones that might be needed.
        val decoded: Map<String, TreeElement> = table?.let { table ->
            val toDecode = tableNames.filter { name ->
                name !in loaded &&
                        name !in edits.removed &&
                        name !in edits.elements &&
                        name !in preExistingNames
            }.toSet()

            if (toDecode.isEmpty()) {
                emptyMap()
            } else {
                // Decode everything at once when all resources are needed.
                val names = if (toDecode.size == tableNames.size) null else toDecode
                table.decode(names).map(::toTreeElement).associateBy { it.attribute("name").orEmpty() }
            }
        } ?: emptyMap()

        // Keep the original file's order, leaving out removed resources.
        table?.names()?.forEach { name ->
            if (name in edits.removed) return@forEach
            // An element with this name was added under root and is kept with the nodes from before below.
            if (name in preExistingNames && name !in loaded) return@forEach

            val element = loaded[name]
                ?: edits.elements[name]?.let { copyTo(it, this) }
                ?: decoded[name]
                ?: return@forEach

            if (name !in loaded) load(name, element)
            // A loaded element that was detached is left out.
            if (element.parentElement != null) rawNodes += element
        }

        // Resources added by edits that are not in the original file.
        edits.elements.forEach { (name, element) ->
            if (name !in tableNames && name !in loaded && name !in preExistingNames) {
                load(name, copyTo(element, this))
                rawNodes += loaded.getValue(name)
            }
        }

        // The remaining nodes that were under root before, unless they were detached.
        elementsBefore.forEach { node ->
            if (node !in rawNodes && (node !is TreeElement || node.parentElement != null)) {
                rawNodes += node
            }
        }
    }

    override fun onChanged(element: TreeElement) {
        super.onChanged(element)
        topLevel(element)?.let { touched += it }
    }

    override fun onRemoved(element: TreeElement, parent: TreeElement) {
        // Calls the base handler directly, so removing a direct child of root does not mark
        // anything as touched.
        super.onChanged(parent)

        // Removed top-level elements are turned into removals in onClose.
        if (parent === root) {
            removedElements += element
            return
        }

        topLevel(parent)?.let { touched += it }
    }

    /** Direct child of root that the element is in, or null when it is not in root. */
    private fun topLevel(element: TreeElement): TreeElement? {
        var current = element
        while (true) {
            val parent = current.parentElement ?: return null
            if (parent === root) return current
            current = parent
        }
    }

    override fun onClose() {
        removedElements.forEach {
            // The loaded name wins over the name attribute, so a renamed element removes its
            // original name.
            removeName(loadedNames[it] ?: it.attributes["name"] ?: return@forEach)
        }
        // Removals are applied first, so a removed name that is used again by a touched element
        // ends up as an edit.
        touched.forEach {
            // Touched elements that are no longer directly under root are ignored.
            if (it.parentElement === root) {
                // A rename is treated as removing the old name and adding the new one.
                val name = it.attributes["name"] ?: return@forEach
                loadedNames[it]?.takeIf { oldName -> oldName != name }?.let(::removeName)
                // Removing the entry first moves it to the end of the insertion order.
                edits.elements.remove(name)
                edits.elements[name] = it
                // A name that is added again is no longer a removal.
                edits.removed.remove(name)
            }
        }

        onClosed(this)
    }

    /** Drops the edit for [name] and marks it as removed when the original file has it. */
    private fun removeName(name: String) {
        edits.elements.remove(name)
        // Names missing from the original file need only their edit dropped.
        if (name in tableNames) edits.removed += name
    }

    private fun convertElement(
        document: ValuesXmlDocument,
        element: XMLElement,
        escapeText: Boolean,
    ): TreeElement {
        val tag = element.getName(false)
        val treeElement = document.createElement(tag)

        element.attributes.forEach {
            treeElement.attributes[it.getName(true)] = it.valueAsString
        }

        // Text inside a string resource is escaped.
        val escape = escapeText || (document.isStrings && treeElement.tag == "string")

        element.forEach { node ->
            when (node) {
                is XMLElement -> treeElement.addParsedNode(convertElement(document, node, escape))
                is XMLText -> node.text?.let {
                    // Whitespace-only text is dropped in tags whose content is indented.
                    if (it.isNotBlank() || treeElement.tag !in INDENTED_TAGS) {
                        // Invalid characters are stripped before escaping.
                        treeElement.addParsedNode(if (escape) escapeString(withoutInvalidCharacters(it)) else it)
                    }
                }
            }
        }

        return treeElement
    }

    private fun toTreeElement(element: XMLElement): TreeElement =
        convertElement(this, element, false)

    private companion object {
        val escapeProcessor = StringsXmlEscapeProcessor({ _, _ -> File("") }, emptyMap())

        /** Escapes a text node of a string resource. */
        fun escapeString(text: String): String = escapeProcessor.processString(text)
    }
}
