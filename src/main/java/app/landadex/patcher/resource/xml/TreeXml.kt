package app.landadex.patcher.resource.xml

import app.landadex.patcher.patch.PatchException

import com.reandroid.xml.CloseableParser

import org.xmlpull.v1.XmlPullParser

import java.io.InputStream
import java.io.Writer

/**
 * Parses [input] into elements owned by this document and returns the root element.
 * Comments outside the root element are kept as the document's leading and trailing comments.
 */
internal fun TreeDocument.parseTree(input: InputStream): TreeElement {
    val parser = CloseableParser()
    parser.setInput(input, null)

    var root: TreeElement? = null
    var current: TreeElement? = null
    var token = parser.nextToken()
    while (token != XmlPullParser.END_DOCUMENT) {
        when (token) {
            XmlPullParser.START_TAG -> {
                val element = createElement(parser.name)
                for (i in 0 until parser.attributeCount) {
                    element.attributes[parser.getAttributeName(i)] = parser.getAttributeValue(i)
                }
                if (current == null) {
                    if (root != null) throw PatchException("XML has more than one root element")
                    root = element
                } else {
                    current.addParsedNode(element)
                }
                current = element
            }

            // At the root's end tag the parent is null, so current goes back to null and any later
            // start tag fails as a second root.
            XmlPullParser.END_TAG -> current = current?.parentElement

            XmlPullParser.TEXT,
            XmlPullParser.CDSECT,
            XmlPullParser.ENTITY_REF,
            XmlPullParser.IGNORABLE_WHITESPACE -> {
                val text = parser.text
                // Text outside the root element, such as whitespace around it, is dropped and
                // never written back.
                if (text != null && current != null) current.addParsedNode(text)
            }

            XmlPullParser.COMMENT -> {
                val comment = TreeComment(parser.text!!)
                when {
                    current != null -> current.addParsedNode(comment)
                    // Comments before the root are leading; once the root has closed, current is
                    // null again and they become trailing.
                    root == null -> leadingComments.add(comment)
                    else -> trailingComments.add(comment)
                }
            }
        }
        token = parser.nextToken()
    }

    return root ?: throw PatchException("XML has no root element")
}

/**
 * Writes this element and all of its children to [writer] as a whole XML document. The document's
 * leading and trailing comments are only written when this element is the document's root.
 */
internal fun TreeElement.writeDocument(writer: Writer) {
    writer.write("""<?xml version="1.0" encoding="utf-8"?>""")
    writer.write("\n")

    // Compared by identity, so an element equal to the root but not the root gets no document
    // comments.
    val isRoot = owner.root === this
    if (isRoot) {
        owner.leadingComments.forEach { comment ->
            writeComment(writer, comment)
            writer.write("\n")
        }
    }

    writeElement(this, writer)
    writer.write("\n")

    if (isRoot) {
        owner.trailingComments.forEach { comment ->
            writeComment(writer, comment)
            writer.write("\n")
        }
    }
}

private fun writeElement(element: TreeElement, writer: Writer) {
    writer.write("<")
    writer.write(element.tag)

    element.attributes.forEach { (name, value) ->
        writer.write(" ")
        writer.write(name)
        writer.write("=\"")
        writeEscaped(writer, value, attribute = true)
        writer.write("\"")
    }

    val children = element.nodeList()
    // An element with no children at all is written self-closing, e.g. `<item name="a"/>`.
    if (children.isEmpty()) {
        writer.write("/>")
        return
    }

    writer.write(">")
    children.forEach { child ->
        when (child) {
            is TreeElement -> writeElement(child, writer)
            is TreeComment -> writeComment(writer, child)
            is String -> writeEscaped(writer, child, attribute = false)
        }
    }
    writer.write("</")
    writer.write(element.tag)
    writer.write(">")
}

private fun writeComment(writer: Writer, comment: TreeComment) {
    writer.write("<!--")
    writer.write(comment.text)
    writer.write("-->")
}

/**
 * Writes [text] with the characters that are special in XML escaped. Quotes, tabs and newlines
 * are only escaped inside an attribute value; all other characters are kept as-is.
 */
private fun writeEscaped(writer: Writer, text: String, attribute: Boolean) {
    var start = 0
    for (i in text.indices) {
        val replacement = when (text[i]) {
            '&' -> "&amp;"
            '<' -> "&lt;"
            '>' -> "&gt;"
            '"' -> if (attribute) "&quot;" else null
            '\n' -> if (attribute) "&#10;" else null
            '\r' -> "&#13;"
            '\t' -> if (attribute) "&#9;" else null
            else -> null
        } ?: continue

        // Unescaped runs are written in one call. For example, "a&b" is written as "a", "&amp;",
        // "b".
        if (i > start) writer.write(text, start, i - start)
        writer.write(replacement)
        start = i + 1
    }

    // Writes the tail after the last escaped character, or the whole text when nothing was
    // escaped.
    if (start < text.length) writer.write(text, start, text.length - start)
}
