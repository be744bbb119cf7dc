package app.landadex.patcher.resource

import app.landadex.patcher.logging.PhaseTimings
import app.landadex.patcher.patch.PatchException
import com.reandroid.arsc.chunk.PackageBlock
import com.reandroid.arsc.container.SpecTypePair

/**
 * Public resource ids read from a compiled resource table (resources.arsc) through ReAndroid.
 *
 * Ids created by patches are recorded, so they can be declared with [idsToDeclare] and every
 * operation can be replayed onto another [PublicIds] with [replayOn].
 *
 * The table is released with [releaseTable].
 */
internal class TablePublicIds(
    packageBlock: PackageBlock,
    private val timings: PhaseTimings? = null,
) : PublicIds {
    /**
     * Nullable so releaseTable can drop the table; table() then throws for any later access.
     */
    private var packageBlock: PackageBlock? = packageBlock

    /**
     * Public ids of one type by name, and the highest id so far.
     */
    private class TypeIds(
        val ids: HashMap<String, Int>,
        var highest: Int,
    )

    /** Public ids by type name, indexed on first access of a type. */
    private val types = HashMap<String, TypeIds>()

    /**
     * Types of the table that have public entries, numbered in the order they appear.
     * Loaded on first access.
     */
    private val fileTypeOrder: Map<String, Int> by lazy {
        val order = HashMap<String, Int>()
        table().specTypePairs.forEach { pair ->
            val type = table().typeNameOf(pair.id) ?: return@forEach
            // A type name can belong to several spec pairs; it keeps the number of its first pair
            // with public entries.
            if (order.containsKey(type)) return@forEach
            // Types without named entries get no number, so they take no place in the order.
            if (pair.publicEntries().none()) return@forEach
            order[type] = order.size
        }
        order
    }

    /**
     * The ids created by [createPublicId], grouped by type, in the order they were created.
     */
    private val created = LinkedHashMap<String, LinkedHashMap<String, Int>>()

    /** Every operation, in the order it was called, for [replayOn]. */
    private val calls = mutableListOf<Call>()

    companion object {
        /**
         * Whether [packageBlock] has a name, an id in 1..127 and a name for each of its types.
         */
        fun mirrors(packageBlock: PackageBlock): Boolean =
            packageBlock.name != null &&
                packageBlock.id in 1..<128 &&
                packageBlock.specTypePairs.asSequence().all {
                    packageBlock.typeNameOf(it.id) != null
                }
    }

    private fun table(): PackageBlock =
        checkNotNull(packageBlock) { "The resource table was released" }

    private fun SpecTypePair.publicEntries(): Sequence<Pair<String, Int>> = sequence {
        // The entry with the highest entry id comes first, then the remaining named entries.
        val highestEntry = getResource(highestEntryId)
        val highest = highestEntry?.name
        // highestEntry is non-null here because its name was read from it.
        if (highest != null) yield(highest to highestEntry!!.resourceId)
        resources.forEach {
            // Skips the entry already yielded first, so no entry is yielded twice.
            if (highest != null && it == highestEntry) return@forEach
            val name = it.name ?: return@forEach
            yield(name to it.resourceId)
        }
    }

    /** Declared ids of [type], indexed on first access. */
    private fun typeIds(type: String): TypeIds = types.getOrPut(type) {
        // Stays 0 when the type has no named entries, and createPublicId then treats the type as
        // new.
        var highest = 0
        if (timings == null) {
            val found = HashMap<String, Int>()
            table().specTypePairs.forEach { pair ->
                if (table().typeNameOf(pair.id) == type) {
                    pair.publicEntries().forEach { (name, id) ->
                        if (id > highest) highest = id
                        // When a name occurs in more than one pair of the type, the later pair's
                        // id wins.
                        found[name] = id
                    }
                }
            }
            TypeIds(found, highest)
        } else {
            val found = HashMap<String, Int>()
            table().specTypePairs.forEach { pair ->
                if (table().typeNameOf(pair.id) == type) {
                    pair.publicEntries().forEach { (name, id) ->
                        if (id > highest) highest = id
                        found[name] = id
                    }
                }
            }
            TypeIds(found, highest)
        }
    }

    /** Type id of the last type created by [createPublicId], if any. */
    private var highestTypeId: Int? = null

    /**
     * The type id of the last created type, or else the greatest type id that has public
     * entries, or 0 if there is none.
     */
    private fun highestTypeId(): Int {
        // After a type has been created, its id is used without scanning the table again.
        highestTypeId?.let { return it }
        return if (timings == null) {
            table()
                .specTypePairs
                .asSequence()
                .filter { it.publicEntries().any() }
                .maxOfOrNull { it.id } ?: return 0
        } else {
            table()
                .specTypePairs
                .asSequence()
                .filter { it.publicEntries().any() }
                .maxOfOrNull { it.id } ?: return 0
        }
    }

    fun idExists(type: String, name: String) = typeIds(type).ids.containsKey(name)

    /**
     * A copy, so callers cannot change the index.
     */
    fun idsOf(type: String): Map<String, Int> = typeIds(type).ids.toMap()

    fun highestId(type: String): Int = typeIds(type).highest

    @Throws(PatchException::class)
    override fun createPublicId(type: String, name: String?) {
        // A null name creates nothing and is not recorded for replay.
        name ?: return
        val typeIds = typeIds(type)
        // A name that already exists keeps its id and is not recorded again.
        if (typeIds.ids.containsKey(name)) return

        // For example, a highest id of 0x7f010005 gives 0x7f010006.
        val id = if (typeIds.highest != 0) {
            // The type already has ids: take the next one.
            typeIds.highest + 1
        } else {
            // A new type: give it a new type id and start at its first id.
            val pApp = table()
            val highestTypeId = highestTypeId()
            val typeId = newTypeId(highestTypeId, type, pApp.name)
            // Remembered so that the next new type is numbered after this one.
            this.highestTypeId = typeId
            firstIdOf(pApp.id, typeId)
        }
        typeIds.highest = id
        typeIds.ids[name] = id
        created.getOrPut(type) { LinkedHashMap() }[name] = id
        calls += Call.Create(type, name)
    }

    override fun changePackageName(name: String) {
        // Only recorded for replayOn; this table is not renamed.
        calls += Call.Rename(name)
    }

    override fun idsToDeclare(): Map<Pair<String, String>, Int> {
        if (created.isEmpty()) return emptyMap()
        // Types of the table keep their order; types new to the table follow in the order
        // they were created.
        val order = fileTypeOrder
        val newTypes = created.keys.filter { it !in order }
        return buildMap {
            // For example, with three types in the table, two new types sort at 3 and 4.
            created.keys
                .sortedBy { order[it] ?: (order.size + newTypes.indexOf(it)) }
                .forEach { type ->
                    created.getValue(type).forEach { (name, id) ->
                        put(type to name, id)
                    }
                }
        }
    }

    /**
     * Frees the resource table. If ids were created, the type order is loaded first so
     * [idsToDeclare] still works. Any later access to the table fails.
     */
    fun releaseTable() {
        // Reading the lazy value loads it while the table is still present. With nothing created,
        // idsToDeclare returns early and needs no order.
        if (created.isNotEmpty()) fileTypeOrder
        packageBlock = null
    }

    /** Replays every operation of this table, in the order it was called, onto [target]. */
    @Throws(PatchException::class)
    fun replayOn(target: PublicIds) {
        calls.forEach {
            when (it) {
                is Call.Create -> target.createPublicId(it.type, it.name)
                is Call.Rename -> target.changePackageName(it.name)
            }
        }
    }

    /** One recorded operation. */
    private sealed interface Call {
        class Create(val type: String, val name: String) : Call
        class Rename(val name: String) : Call
    }
}
