package app.landadex.patcher.resource

import app.landadex.patcher.patch.PatchException
import app.landadex.patcher.resource.xml.TextXmlDocument
import java.io.File

/**
 * The public resource ids declared in a decoded `res/values/public.xml`, and the ids created for
 * new resources, which are to be declared there too.
 *
 * @param publicXml The decoded `public.xml` of the package.
 * @param packageId The id of the package, e.g. `0x7f`.
 * @param packageName The name of the package, named in errors.
 */
internal class PublicXmlManager(
    publicXml: File,
    private val packageId: Int,
    private var packageName: String,
) {
    /** Declared ids by type, then name. */
    private val ids = HashMap<String, HashMap<String, Int>>()

    /** The ids created by [createPublicId], by type and name, in the order they were created. */
    val definedIds = LinkedHashMap<Pair<String, String>, Int>()

    init {
        if (publicXml.isFile) {
            TextXmlDocument.read(publicXml).use { document ->
                for (element in document.root.children) {
                    if (element.tag != "public") continue
                    val type = element.attribute("type") ?: continue
                    val name = element.attribute("name") ?: continue
                    val id = element.attribute("id")?.let(Integer::decode) ?: continue
                    ids.getOrPut(type) { HashMap() }[name] = id
                }
            }
        }
    }

    /**
     * Creates an id for the resource [type]/[name]: the one after the highest of its type, or the
     * first of a new type id. A null name or a name that has an id already creates nothing.
     */
    @Throws(PatchException::class)
    fun createPublicId(type: String, name: String?) {
        name ?: return
        val typeIds = ids.getOrPut(type) { HashMap() }
        if (name in typeIds) return

        val id = typeIds.values.maxOrNull()?.plus(1) ?: run {
            val highestTypeId = ids.values.flatMap { it.values }.maxOfOrNull(::typeIdOf) ?: 0
            firstIdOf(packageId, newTypeId(highestTypeId, type, packageName))
        }
        typeIds[name] = id
        definedIds[type to name] = id
    }

    /** The package is now named [name]. */
    fun changePackageName(name: String) {
        packageName = name
    }
}
