/*
 * Adapts one element of a binary Android XML document, held as an ARSCLib ResXmlElement, to the
 * XmlElement interface that patches use. Reads go straight to the underlying node tree, and child
 * and parent elements are wrapped through the owning BinaryXmlDocument. Each mutation ends with
 * owner.changed(). Attribute names are "prefix:local" strings, resolved against namespace
 * declarations found by walking up the ancestors; the android prefix always maps to the Android
 * namespace. Reference values the package cannot encode yet are kept as raw strings in the shared
 * state.pending map, which attribute() checks before decoding.
 */
package app.landadex.patcher.resource.xml

import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.xml.XmlElement
import com.reandroid.arsc.chunk.xml.ResXmlAttribute
import com.reandroid.arsc.chunk.xml.ResXmlElement
import com.reandroid.arsc.chunk.xml.ResXmlNamespace
import com.reandroid.arsc.chunk.xml.ResXmlNode
import com.reandroid.arsc.chunk.xml.ResXmlStartNamespace
import com.reandroid.arsc.chunk.xml.ResXmlTextNode
import com.reandroid.arsc.coder.ValueCoder
import com.reandroid.arsc.coder.XmlSanitizer
import com.reandroid.arsc.value.ValueType
import java.io.IOException

internal class BinaryElement(
    private val owner: BinaryXmlDocument,
    private val element: ResXmlElement
) : ElementBase() {

    private val state get() = owner.state

    /**
     * Unprefixed names match only attributes without a namespace, compared by raw name. For
     * "android" the decoded URI must be the Android namespace. For other prefixes, a non-Android
     * namespaced attribute with that decoded name matches in three cases: the prefix is
     * undeclared, the URIs agree, or the attribute has a nonzero nameId, even if its URI differs
     * from the declared one.
     */
    private fun findAttribute(name: String): ResXmlAttribute? {
        val prefix = name.substringBefore(':', "")
        // When the name has no colon, substringAfter returns the whole name, so local equals name.
        val local = name.substringAfter(':')
        val namespaceUri = if (prefix.isEmpty()) null else namespaceUri(prefix)
        val attributes = element.attributes
        while (attributes.hasNext()) {
            val attribute = attributes.next() as ResXmlAttribute
            if (prefix.isEmpty()) {
                if (attribute.uri == null && attribute.getName(false) == local) {
                    return attribute
                }
            } else if (attribute.decodeName(false) == local) {
                val uri = attribute.decodeUri()
                val matched = if (prefix == "android") {
                    uri == "http://schemas.android.com/apk/res/android"
                } else {
                    uri != null &&
                            uri != "http://schemas.android.com/apk/res/android" &&
                            (namespaceUri == null || uri == namespaceUri || attribute.nameId != 0)
                }
                if (matched) return attribute
            }
        }
        return null
    }

    /**
     * Lists only this element's own declarations as pairs such as ("xmlns:app", uri). Declarations
     * flagged unused are skipped. So are those whose prefix already resolves to the same URI in
     * the parent, which keeps inherited namespaces from being reported again.
     */
    internal fun declarations(): List<Pair<String, String>> {
        val result = mutableListOf<Pair<String, String>>()
        val parent =
            element.parentElement?.let { owner.wrap(it) }
        val namespacesIterator = element.namespaces
        while (namespacesIterator.hasNext()) {
            val namespace = namespacesIterator.next() as ResXmlNamespace
            if (namespace is ResXmlStartNamespace && namespace.isUnused) continue
            if (parent != null && parent.namespaceUri(namespace.prefix ?: "") == namespace.uri) continue
            val prefix = namespace.prefix.orEmpty()
            result += (if (prefix.isEmpty()) "xmlns" else "xmlns:$prefix") to namespace.uri
        }
        return result
    }

    override val attributeNames: List<String>
        get() {
            checkUsable()
            val result = mutableListOf<String>()
            // xmlns names come first, then the qualified name of each attribute, so declarations
            // show up alongside ordinary attribute names.
            for ((name) in declarations()) result += name
            val iterator = element.attributes
            while (iterator.hasNext()) {
                result += qualifiedName(iterator.next() as ResXmlAttribute)
            }
            return result
        }

    override val children: List<XmlElement>
        get() {
            checkUsable()
            val result = mutableListOf<XmlElement>()
            val iterator = element.elements
            while (iterator.hasNext()) {
                result += owner.wrap(iterator.next() as ResXmlElement)
            }
            return result
        }

    override var tag: String
        get() {
            checkUsable()
            return element.getName(true)
        }
        set(value) {
            checkUsable()
            element.setName(value)
            owner.changed()
        }

    override val parent: XmlElement?
        get() {
            checkUsable()
            return element.parentElement?.let { owner.wrap(it) }
        }

    override var text: String
        get() {
            // Concatenates the non-comment text nodes in document order, descending into child
            // elements, so text inside nested elements is included.
            checkUsable()
            val builder = StringBuilder()
            appendTextOf(builder, element)
            return builder.toString()
        }
        set(value) {
            checkUsable()
            // Setting text removes every child node, child elements included, and then adds a
            // single text node. An empty value leaves the element with no children.
            element.removeIf { true }
            if (value.isNotEmpty()) element.newText().text = value
            owner.changed()
        }

    private fun appendTextOf(
        builder: StringBuilder,
        element: ResXmlElement
    ) {
        val iterator = element.iterator()
        while (iterator.hasNext()) {
            val node = iterator.next() as ResXmlNode
            when (node) {
                is ResXmlTextNode -> if (!node.isComment) node.text?.let { builder.append(it) }
                is ResXmlElement -> appendTextOf(builder, node)
                else -> Unit
            }
        }
    }

    /**
     * The attribute's own prefix is used when its stored URI equals the decoded one. Otherwise the
     * nearest ancestor declaration for that URI is used, then the decoded prefix. A namespaced
     * attribute with no prefix found is named by its local name alone.
     */
    private fun qualifiedName(attribute: ResXmlAttribute): String {
        val local = attribute.decodeName(false) ?: attribute.getName(false)
        val uri = attribute.decodeUri() ?: return local
        val prefix = (if (attribute.uri == uri) attribute.prefix else null)
            ?: declaredPrefix(uri) ?: attribute.decodePrefix() ?: return local
        return "$prefix:$local"
    }

    private fun declaredPrefix(uri: String): String? {
        var current: ResXmlElement? = element
        while (current != null) {
            current.getNamespaceForUri(uri)?.prefix?.let { return it }
            current = current.parentElement
        }
        return null
    }

    override fun namespaceUri(prefix: String): String? {
        var current: ResXmlElement? = element
        while (current != null) {
            current.getNamespaceForPrefix(prefix)?.uri?.let { return it }
            current = current.parentElement
        }
        // The "android" prefix resolves even when no element declares it; other undeclared
        // prefixes give null.
        return if (prefix == "android") "http://schemas.android.com/apk/res/android" else null
    }

    override fun attribute(name: String): String? {
        checkUsable()
        // xmlns lookups see only what declarations() reports, so a namespace declared on an
        // ancestor returns null here.
        if (name == "xmlns" || name.startsWith("xmlns:")) {
            return declarations().firstOrNull { it.first == name }?.second
        }
        val attribute = findAttribute(name) ?: return null
        // A pending reference is returned as the raw string that was set, instead of decoding the
        // attribute.
        state.pending[attribute]?.let { return it }
        return textValue(attribute)
    }

    private fun textValue(attribute: ResXmlAttribute): String? {
        // Non-string values are decoded to their text form. String values are escaped, and
        // escapeDecodedValue is applied as well only when the attribute has no resource id that
        // resolves to a name.
        if (attribute.valueType != ValueType.STRING) return attribute.decodeValue(true)

        val raw = attribute.valueAsString ?: return null
        val escaped = XmlSanitizer.escapeSpecialCharacter(raw)

        if (attribute.nameId != 0 && attribute.resolveName() != null) return escaped

        return XmlSanitizer.escapeDecodedValue(escaped)
    }

    override fun setAttribute(name: String, value: String) {
        checkUsable()
        setValue(name, value, null)
    }

    override fun removeAttribute(name: String) {
        checkUsable()
        setValue(name, null, null)
    }

    /**
     * Shared by setAttribute, removeAttribute and setCopiedAttribute, where a null value means
     * remove. namespaceHint gives the URI for a non-android prefix ahead of ancestor lookup.
     */
    private fun setValue(name: String, value: String?, namespaceHint: String?) {
        if (name == "xmlns" || name.startsWith("xmlns:")) {
            // A null value for an xmlns name changes nothing, so declarations are never removed
            // here. A declaration is only created when the prefix does not already resolve to that
            // URI. A bare "xmlns" yields the empty prefix.
            val uri = value ?: return
            if (namespaceUri(name.substringAfter(':', "")) != uri) {
                element.getOrCreateNamespace(uri, name.substringAfter(':', ""))
                owner.changed()
            }
            return
        }

        val existing = findAttribute(name)

        if (value == null) {
            if (existing != null) {
                // The pending entry is dropped together with the attribute, so the map keeps no
                // removed attribute.
                state.pending.remove(existing)
                element.removeAttribute(existing)
                owner.changed()
            }
            return
        }

        val prefix = name.substringBefore(':', "")
        val local = name.substringAfter(':')
        // An unknown non-android prefix with no hint falls back to the res-auto namespace.
        val uri = when {
            prefix.isEmpty() -> null
            prefix == "android" -> "http://schemas.android.com/apk/res/android"
            else -> namespaceHint ?: namespaceUri(prefix) ?: "http://schemas.android.com/apk/res-auto"
        }
        // Attributes in the tools namespace are skipped without writing anything.
        if (uri == "http://schemas.android.com/tools") return

        // A prefix an ancestor already declares for the URI is reused in preference to the one
        // written in the name.
        val targetPrefix = uri?.let { declaredPrefix(it) ?: prefix }

        val attribute = existing ?: element.newAttribute()
        try {
            // An unencodable reference gets only its name encoded and the raw text stored, and it
            // is recorded in pending so that attribute() returns it. Any other value is fully
            // encoded, and an earlier pending entry for the attribute is cleared.
            if (isPendingReference(value)) {
                attribute.encodeAttributeName(uri, targetPrefix, local)
                attribute.setValueAsString(value)
                state.pending[attribute] = value
            } else {
                attribute.encode(uri, targetPrefix, local, value, true)
                state.pending.remove(attribute)
            }
        } catch (e: IOException) {
            // Only an attribute created by this call is removed on failure, so a failed set adds
            // nothing; an existing attribute stays.
            if (existing == null) element.removeAttribute(attribute)
            throw PatchException("${state.path}: cannot set $name=\"$value\": ${e.message}", e)
        }
        owner.changed()
    }

    /**
     * "@+id/..." values count as pending when encoding gives null or an error. Other values
     * qualify only if they start with @ or ?, have at least three characters and are not android:
     * references. Those are pending only when encoding returns an error result; a null result
     * counts as not pending.
     */
    private fun isPendingReference(value: String): Boolean {
        if (value.startsWith("@+id/")) {
            val reference = ValueCoder.encodeReference(state.document.packageBlock, value)
            return reference == null || reference.isError
        }
        if (value.length < 3 || (value[0] != '@' && value[0] != '?') ||
            value.startsWith("@android:") || value.startsWith("?android:")
        ) return false
        val reference = ValueCoder.encodeReference(state.document.packageBlock, value) ?: return false
        return reference.isError
    }

    override fun insertChild(
        index: Int,
        tag: String,
        init: XmlElement.() -> Unit
    ): XmlElement {
        checkUsable()
        // init runs only after the new element is inserted and the document is marked changed.
        val created = element.newElementAt(nodePosition(index), tag)
        owner.changed()
        val wrapped = owner.wrap(created)
        init(wrapped)
        return wrapped
    }

    /**
     * Converts an index among child elements into a position among all child nodes, text included.
     * With nodes [text, A, text, B], index 1 gives 3, index 2 gives 4 (append), and index 3
     * throws.
     */
    private fun nodePosition(elementIndex: Int): Int {
        var seen = 0
        for (i in 0 until element.size()) {
            if (element[i] is ResXmlElement) {
                if (seen == elementIndex) return i
                seen++
            }
        }
        if (elementIndex == seen) return element.size()
        throw IndexOutOfBoundsException("Index $elementIndex, but the element has $seen child elements")
    }

    override fun remove() {
        checkUsable()
        if (element.parentElement == null) throw PatchException("The root element cannot be removed")
        element.removeSelf()
        owner.changed()
    }

    override fun removeChildren() {
        checkUsable()
        // Returning early keeps an already empty element from marking the document changed.
        if (element.size() == 0) return
        element.removeIf { true }
        owner.changed()
    }

    /**
     * Child elements are returned as wrappers and text nodes as plain strings, in document order,
     * with comment nodes skipped.
     */
    override fun contentNodes(): List<Any> {
        val result = mutableListOf<Any>()
        val iterator = element.iterator()
        while (iterator.hasNext()) {
            when (val node = iterator.next() as ResXmlNode) {
                is ResXmlElement -> result += owner.wrap(node)
                is ResXmlTextNode -> if (!node.isComment) node.text?.let { result += it }
                else -> Unit
            }
        }
        return result
    }

    override fun appendText(text: String) {
        element.newText().text = text
        owner.changed()
    }

    override fun setCopiedAttribute(
        name: String,
        value: String,
        namespaceUri: String?
    ) {
        // Copied xmlns declarations are dropped. Their URI reaches setValue as namespaceUri, which
        // is used ahead of ancestor lookup.
        if (name == "xmlns" || name.startsWith("xmlns:")) return
        setValue(name, value, namespaceUri)
    }

    /**
     * Whether this element may be used is decided by the owning document's checkOpen.
     */
    override fun checkUsable() = owner.checkOpen()
}
