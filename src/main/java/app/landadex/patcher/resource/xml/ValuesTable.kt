package app.landadex.patcher.resource.xml

import com.reandroid.xml.XMLElement

/**
 * Decodes the original resource's values xml elements.
 */
internal interface ValuesTable {
    /** The names of the resources in the original file. */
    fun names(): List<String>

    /** Decodes the resources with the given [names], or all of them when [names] is null. */
    fun decode(names: Collection<String>?): List<XMLElement>
}
