package app.landadex.patcher.resource.processor

import app.landadex.patcher.resource.xml.TextXmlDocument
import java.io.File

/**
 * Rewrites the text of every string resource in the `strings.xml` files of decoded packages.
 *
 * @param get The file of a package's path, such as `res/values/strings.xml`.
 * @param packageDirectories The directory each package is decoded to, by package name.
 * @param name What the processor does, e.g. `Unescaping strings`.
 */
abstract class StringsXmlProcessor(
    private val get: (packageName: String, fileName: String) -> File,
    private val packageDirectories: Map<String, File>,
    val name: String,
) {
    /** The processed form of the text of a string resource. */
    abstract fun processString(text: String): String

    /**
     * Processes every `res/values*&#47;strings.xml` of the packages: `string` resources and the
     * items of `string-array` and `plurals` resources whose content is text only.
     */
    fun process() {
        for ((packageName, directory) in packageDirectories) {
            val valuesDirectories = directory.resolve("res")
                .listFiles { file -> file.isDirectory && (file.name == "values" || file.name.startsWith("values-")) }
                .orEmpty()
            for (values in valuesDirectories.sortedBy { it.name }) {
                if (!values.resolve(STRINGS_XML).isFile) continue
                val file = get(packageName, "res/${values.name}/$STRINGS_XML")
                TextXmlDocument.read(file).use { document ->
                    for (resource in document.root.children) {
                        val texts = when (resource.tag) {
                            "string" -> listOf(resource)
                            "string-array", "plurals" -> resource.children.filter { it.tag == "item" }
                            else -> emptyList()
                        }
                        for (element in texts) {
                            if (element.children.isNotEmpty()) continue
                            val text = element.text
                            val processed = processString(text)
                            if (processed != text) element.text = processed
                        }
                    }
                }
            }
        }
    }

    private companion object {
        const val STRINGS_XML = "strings.xml"
    }
}
