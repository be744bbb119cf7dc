package app.landadex.patcher.profile

import java.nio.ByteBuffer
import java.util.zip.CRC32

/**
 * Profile data split out of the original ART baseline profile for a patched APK.
 * It is only usable once paired with the DEX files of the finished APK, through [finish].
 *
 * [prepare] keeps, per original DEX file, the entries of the classes and methods the patch did not
 * change, and records the changed ones by descriptor and signature. [finish] then rebuilds the profile
 * for the output DEX files, looking the changed classes and methods up again in added DEX files.
 */
class StrippedDexProfile private constructor(
    private val kept: Map<String, DexProfile>,
    private val movedClasses: Set<String>,
    private val movedMethods: Map<String, Int>,
    private val movedMethodOwners: Set<String>,
) {
    /**
     * A DEX file of the patched APK.
     */
    sealed class OutputDex(val name: String) {
        /** A DEX file the patching left unchanged: its old entry stays valid. */
        class Unchanged(name: String, val originalName: String) : OutputDex(name)

        /** A pre-existing DEX file the patching rewrote. */
        class Stripped(
            name: String,
            val originalName: String,
            val contents: () -> ByteBuffer,
        ) : OutputDex(name)

        /** A DEX file added by the patch: its whole entry comes from the patched file. */
        class Added(
            name: String,
            val contents: () -> ByteBuffer,
        ) : OutputDex(name)
    }

    /**
     * Builds the final profile out of the kept entries and data re-read from the patched [outputDex].
     * Empty entries are dropped; returns null if no entry is left.
     */
    fun finish(outputDex: List<OutputDex>): BaselineProfile? {
        // An unchanged or rewritten file whose original entry was skipped in prepare yields no
        // entry.
        val result = outputDex.mapNotNull { dex ->
            when (dex) {
                // The original entry stays valid for an unchanged file; [renamed] names it after the file name in the output APK
                is OutputDex.Unchanged -> kept[dex.originalName]?.renamed(dex.name)
                // Keep the stored methods and refill the defined classes from the patched DEX's class table.
                is OutputDex.Stripped -> kept[dex.originalName]?.let { stripped(it, dex) }
                // Moved classes and methods are looked up again in the added file
                is OutputDex.Added -> added(dex)
            }
        }.filterNot { it.isEmpty }.sortedBy { dexIndex(it.name) }

        // The output is null, not an empty profile, when no entry survives.
        return if (result.isEmpty()) null else BaselineProfile(result)
    }

    /** Names the entry after the DEX file it now describes (it may be renamed). */
    private fun DexProfile.renamed(name: String) = DexProfile(
        name = name, checksum = checksum, typeCount = typeCount, methodCount = methodCount,
        classes = classes, classDefs = classDefs, methods = methods, methodFlags = methodFlags,
    )

    private fun stripped(profile: DexProfile, dex: OutputDex.Stripped): DexProfile {
        // The contents are read once and used for both the id tables and the checksum.
        val contents = dex.contents()
        val ids = DexIds(contents)
        // Stored classes that the rewritten DEX no longer defines are dropped here.
        val (classes, classDefs) = definedClasses(
            profile.classes, ids.classDefTypes(), ids.typeCount,
        )

        // The checksum and counts describe the rewritten bytes, but the method indexes and flags
        // are carried over unchanged from the prepared entry.
        return DexProfile(
            name = dex.name,
            checksum = crc32(contents),
            typeCount = ids.typeCount,
            methodCount = ids.methodCount,
            classes = classes,
            classDefs = classDefs,
            methods = profile.methods,
            methodFlags = profile.methodFlags,
        )
    }

    /**
     * Lists the moved classes an added DEX file defines and the moved methods it carries,
     * so the saved profile still covers code the patch relocated there. Returns null when neither
     * is present.
     */
    private fun added(dex: OutputDex.Added): DexProfile? {
        // Returns before reading the DEX contents when nothing was moved.
        if (movedClasses.isEmpty() && movedMethods.isEmpty()) return null

        val contents = dex.contents()
        val ids = DexIds(contents)
        val definitionTypes = ids.classDefTypes()

        val classDefIndexes = IntList()
        val profileClasses = IntList()
        var fishedAnyClass = false
        // Type indexes of the classes defined here that own moved methods
        val fishedTypes = BooleanArray(ids.typeCount)

        definitionTypes.forEachIndexed { classDefIndex, typeIndex ->
            val descriptor = ids.typeDescriptor(typeIndex)
            if (descriptor in movedClasses) {
                profileClasses.add(typeIndex)
                classDefIndexes.add(classDefIndex)
            }
            if (descriptor in movedMethodOwners) {
                fishedAnyClass = true
                fishedTypes[typeIndex] = true
            }
        }

        // Only scan the method table if one of the defined classes owns moved methods
        val profileMethods = IntList()
        val profileMethodFlags = IntList()
        if (fishedAnyClass) {
            // Method indexes are visited in ascending order, so the method list comes out sorted
            // without a sort.
            repeat(ids.methodCount) { methodIndex ->
                if (fishedTypes[ids.methodClass(methodIndex)]) {
                    // Match moved methods by signature and carry over their stored flags
                    val flags = movedMethods[ids.methodSignature(methodIndex)] ?: return@repeat
                    profileMethods.add(methodIndex)
                    profileMethodFlags.add(flags)
                }
            }
        }

        // A DEX file with no moved class and no moved method contributes no entry.
        if (profileClasses.size == 0 && profileMethods.size == 0) return null

        return DexProfile(
            // The DEX file may be new: it keeps the name the output APK gave it
            name = dex.name,
            checksum = crc32(contents),
            typeCount = ids.typeCount,
            methodCount = ids.methodCount,
            classes = profileClasses.toIntArray().apply(IntArray::sort),
            classDefs = classDefIndexes.toIntArray().apply(IntArray::sort),
            methods = profileMethods.toIntArray(),
            methodFlags = profileMethodFlags.toByteArray(),
        )
    }

    companion object {
        /**
         * From the original profile [profile] and the pre-patching [originalDex] bytes (with their
         * [originalChecksums]), keeps the entries of everything not in [changedClasses] for each DEX file
         * whose checksum and method count still match, and records the changed classes and methods
         * by descriptor and signature.
         */
        fun prepare(
            profile: BaselineProfile,
            originalDex: Map<String, ByteBuffer>,
            originalChecksums: Map<String, Int>,
            changedClasses: Set<String>,
        ): StrippedDexProfile {
            val kept = HashMap<String, DexProfile>()
            val movedClasses = HashSet<String>()
            val movedMethods = HashMap<String, Int>()
            val movedMethodOwners = HashSet<String>()

            for (stored in profile.dexFiles) {
                // Entries whose DEX bytes or checksum are not supplied are dropped entirely, and
                // their classes are not recorded as moved.
                val dex = originalDex[stored.name] ?: continue
                // The entry is only meaningful if the DEX is still the exact one it was recorded for
                val oldChecksum = originalChecksums[stored.name] ?: continue
                if (oldChecksum != stored.checksum) continue

                val ids = DexIds(dex)
                // The stored method indexes only fit a DEX with the same method count
                if (ids.methodCount != stored.methodCount) continue

                val definedClassIndexes = ids.classDefTypes()

                // Type indexes of the defined classes the patch changed
                val changedTypeIndexes = BooleanArray(ids.typeCount).apply {
                    // With no changed classes, every type stays false and the whole entry is kept.
                    if (changedClasses.isNotEmpty()) {
                        definedClassIndexes.forEach { typeIndex ->
                            if (ids.typeDescriptor(typeIndex) in changedClasses) {
                                this[typeIndex] = true
                            }
                        }
                    }
                }

                val keptClasses = IntList()
                stored.classes.forEach { typeIndex ->
                    if (typeIndex < ids.typeCount && changedTypeIndexes[typeIndex]) {
                        movedClasses += ids.typeDescriptor(typeIndex)
                    } else {
                        keptClasses.add(typeIndex)
                    }
                }

                val keptMethods = IntList()
                val keptMethodFlags = IntList()
                // Method indexes past the method count are dropped; index pairs each method with
                // its flag at the same position.
                stored.methods.forEachIndexed { index, methodIndex ->
                    if (methodIndex >= ids.methodCount) return@forEachIndexed

                    val classTypeIndex = ids.methodClass(methodIndex)
                    if (changedTypeIndexes[classTypeIndex]) {
                        val signature = ids.methodSignature(methodIndex)
                        val storedFlags = stored.methodFlags[index].toInt()
                        // The same signature may be stored more than once: combine the flags
                        movedMethods.merge(signature, storedFlags) { a, b -> a or b }
                        movedMethodOwners += ids.typeDescriptor(classTypeIndex)
                    } else {
                        keptMethods.add(methodIndex)
                        keptMethodFlags.add(stored.methodFlags[index].toInt())
                    }
                }

                val (defined, definedClasses) = definedClasses(
                    keptClasses.toIntArray(), definedClassIndexes, ids.typeCount,
                )

                // The stored checksum still holds because the entry describes the original bytes.
                kept[stored.name] = DexProfile(
                    name = stored.name,
                    checksum = stored.checksum,
                    typeCount = ids.typeCount,
                    methodCount = ids.methodCount,
                    classes = defined,
                    classDefs = definedClasses,
                    methods = keptMethods.toIntArray(),
                    methodFlags = keptMethodFlags.toByteArray(),
                )
            }

            // The moved sets are shared by all original DEX files, so an added DEX is matched by
            // descriptor and signature, whatever file the code came from.
            return StrippedDexProfile(kept, movedClasses, movedMethods, movedMethodOwners)
        }

        /**
         * Maps class type indices to the class definitions they are declared in, dropping types
         * with no class definition in the DEX file.
         */
        private fun definedClasses(
            classes: IntArray,
            definitionTypes: IntArray,
            typeCount: Int,
        ): Pair<IntArray, IntArray> {
            // 1-based index of the class definition declaring each type, 0 if none
            val classDefIndexByTypeIndex = IntArray(typeCount)
            // Stores the class definition index plus one, so the zero default means "not defined
            // here". For definitionTypes [7, 3], slot 7 holds 1 and slot 3 holds 2; classes [3, 5]
            // then give kept [3] and class definitions [1].
            definitionTypes.forEachIndexed { rel, typeIndex ->
                classDefIndexByTypeIndex[typeIndex] = rel + 1
            }

            val kept = IntList()
            val keptClassDefs = IntList()
            classes.forEach { typeIndex ->
                val definedClassDefIndex = if (typeIndex < typeCount) {
                    classDefIndexByTypeIndex[typeIndex]
                } else {
                    0
                }
                if (definedClassDefIndex != 0) {
                    kept.add(typeIndex)
                    keptClassDefs.add(definedClassDefIndex - 1)
                }
            }

            val keptArray = kept.toIntArray()
            // Only the class definition indexes are sorted; the kept type indexes stay in input
            // order.
            val keptClassDefsArray = keptClassDefs.toIntArray().apply(IntArray::sort)
            return keptArray to keptClassDefsArray
        }

        /** The `N` of a `classesN.dex` file name, 1 if there is none. */
        internal fun dexIndex(name: String): Int {
            // "classes.dex" strips down to an empty string, which does not parse, so it gets 1;
            // "classes3.dex" gives 3. Any other name also gets 1 and, with a stable sort, keeps
            // its place among index 1 entries.
            return name.removePrefix("classes").removeSuffix(".dex").toIntOrNull() ?: 1
        }

        /** The CRC-32 checksum of a whole DEX buffer, as an Int. */
        internal fun crc32(contents: ByteBuffer): Int {
            // Work on a copy covering the whole buffer, leaving the caller's position and limit untouched
            val duplicated = contents.duplicate().apply { clear() }
            val crc = CRC32()
            crc.update(duplicated)
            // CRC32.value is an unsigned 32-bit value held in a Long; toInt keeps the low 32 bits,
            // so 0xFFFFFFFF becomes -1.
            return crc.value.toInt()
        }
    }
}
