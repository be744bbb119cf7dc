package app.landadex.patcher.xml

import java.io.Closeable

/**
 * A resource XML file opened for a patch: the manifest, a layout or a values file. Closing it
 * keeps the changes.
 */
interface ResourceXml : Closeable {
    /** The root element. */
    val root: XmlElement

    /** The child of [root] whose `name` attribute is [name], such as a resource of a values file. */
    fun resourceOrNull(name: String): XmlElement? = root.children.firstOrNull { it.attribute("name") == name }
}
