package app.landadex.patcher.resource.xml

import app.landadex.patcher.resource.processor.StringsXmlEscapeProcessor
import com.reandroid.arsc.coder.xml.XmlEncodeUtil
import com.reandroid.xml.XMLElement
import java.io.File

/**
 * Tags whose content is child elements laid out on their own lines, so the text between them is
 * only indentation.
 */
internal val INDENTED_TAGS = setOf(
    "resources", "style", "plurals", "array", "string-array", "integer-array", "declare-styleable", "attr",
)

/** The resource type of a values file path: `res/values-fr/strings.xml` holds `string`. */
internal fun typeOfValuesPath(path: String): String = XmlEncodeUtil.getTypeFromValuesXml(File(path))

/** The qualifiers of a values file path, with their leading dash: `res/values-fr/strings.xml` has `-fr`. */
internal fun qualifiersOfValuesPath(path: String): String = XmlEncodeUtil.getQualifiersFromValuesXml(File(path))

/** Whether [path] is a `strings.xml` values file. */
internal fun isStringsFile(path: String) = path.substringAfterLast('/') == "strings.xml"

/** [text] without the characters XML 1.0 does not allow, such as control characters and lone surrogates. */
internal fun withoutInvalidCharacters(text: String): String {
    val builder = StringBuilder(text.length)
    var index = 0
    while (index < text.length) {
        val codePoint = text.codePointAt(index)
        val length = Character.charCount(codePoint)
        val valid = codePoint == 0x9 || codePoint == 0xA || codePoint == 0xD ||
            codePoint in 0x20..0xD7FF || codePoint in 0xE000..0xFFFD || codePoint in 0x10000..0x10FFFF
        if (valid) builder.appendCodePoint(codePoint)
        index += length
    }
    return builder.toString()
}

/**
 * A copy of [element] with its attributes and content, owned by [document] and not yet attached
 * to a parent.
 */
internal fun copyTo(element: TreeElement, document: TreeDocument): TreeElement {
    val copy = document.createElement(element.tag)
    copy.attributes.putAll(element.attributes)
    for (node in element.rawNodes) {
        copy.addParsedNode(if (node is TreeElement) copyTo(node, document) else node)
    }
    return copy
}

/**
 * [element] as ARSCLib reads a values resource to encode it. The text of the `string` resources
 * of a strings file is held escaped already; any other text is escaped here, so the encoder's
 * aapt string reading gives back the text as it was.
 */
internal fun toXmlElement(element: TreeElement, isStrings: Boolean): XMLElement =
    convertToXml(element, isStrings && element.tag == "string")

private fun convertToXml(element: TreeElement, escaped: Boolean): XMLElement {
    val xmlElement = XMLElement(element.tag)
    element.attributes.forEach { (name, value) -> xmlElement.setAttribute(name, value) }

    for (node in element.rawNodes) {
        when (node) {
            is TreeElement -> xmlElement.add(convertToXml(node, escaped))
            is String -> if (node.isNotBlank() || element.tag !in INDENTED_TAGS) {
                val text = withoutInvalidCharacters(node)
                xmlElement.addText(if (escaped) text else escapeProcessor.processString(text))
            }
        }
    }
    return xmlElement
}

private val escapeProcessor = StringsXmlEscapeProcessor({ _, _ -> File("") }, emptyMap())
