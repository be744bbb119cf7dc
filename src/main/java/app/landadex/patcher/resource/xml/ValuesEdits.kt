package app.landadex.patcher.resource.xml

import com.reandroid.xml.XMLElement

/**
 * Pending edits for a single values xml file.
 *
 * [elements] holds the replaced or added elements by name, [removed] the names of removed resources.
 */
internal class ValuesEdits(
    val packageName: String,
    val path: String,
) {
    val type = typeOfValuesPath(path)
    val qualifiers = qualifiersOfValuesPath(path)

    /**
     * Insertion order decides the order in which elements are encoded.
     */
    val elements = LinkedHashMap<String, TreeElement>()
    val removed = LinkedHashSet<String>()

    /**
     * An empty edit set leaves the original file unchanged.
     */
    fun isEmpty() = elements.isEmpty() && removed.isEmpty()

    /** Whether [path] is a strings values file. */
    val isStrings get() = isStringsFile(path)

    /** All edited elements, converted for encoding. */
    fun encodableElements(): List<XMLElement> =
        elements.values.map { toXmlElement(it, isStrings) }
}
