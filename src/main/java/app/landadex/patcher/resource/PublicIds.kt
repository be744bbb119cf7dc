package app.landadex.patcher.resource

import app.landadex.patcher.patch.PatchException

/**
 * Interface for classes managing @public IDs to declare for new resources.
 */
interface PublicIds {
    /**
     * Changes the package name used in public resource declarations.
     */
    fun changePackageName(name: String)

    /**
     * Create a new @public ID to declare for a resource [type] and [name].
     */
    @Throws(PatchException::class)
    fun createPublicId(type: String, name: String?)

    /**
     * All the @public IDs to declare.
     */
    fun idsToDeclare(): Map<Pair<String, String>, Int>
}

/**
 * Determine the ID for a new resource type, or throw if there is no type id left.
 */
@Throws(PatchException::class)
internal fun newTypeId(
    highestTypeId: Int,
    type: String,
    packageName: String,
) = highestTypeId.let { id ->
    // Type ids are limited to one byte.
    if (id + 1 <= 0xFF)
        id + 1
    else
        throw PatchException("No type id is left for resources of the new type $type$packageName")
}

internal fun parsePackageId(identifier: String) = if (identifier.startsWith("") || identifier.startsWith("")) {
    identifier.substring(2).toInt(16)
} else {
    identifier.toInt()
}

internal fun firstIdOf(packageId: Int, typeId: Int) = typeId.shl(16).or(packageId.shl(24))

internal fun typeIdOf(id: Int) = id.shr(16).and(0xFF)
