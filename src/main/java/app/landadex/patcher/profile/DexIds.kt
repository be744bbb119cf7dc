package app.landadex.patcher.profile

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Indices needed to write a baseline profile for a single DEX, read directly from its ID tables.
 *
 * This avoids parsing the entire DEX: only the header and the ID sections are read.
 */
internal class DexIds(buffer: ByteBuffer) {
    /**
     * duplicate() gives this class its own position and byte order, so moving the position in
     * string() never shifts the caller's buffer.
     */
    private val dex = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN)

    private val stringIdsOff: Int
    private val typeIdsOff: Int
    private val protoIdsOff: Int
    private val methodIdsOff: Int
    private val classDefsOff: Int

    val typeCount: Int
    val methodCount: Int
    val classDefCount: Int

    // Direct access to the backing array, if any, to find and decode strings without the buffer's getters.
    private val array: ByteArray? = if (dex.hasArray()) dex.array() else null
    /**
     * The backing array can start past index 0 of the buffer, so every direct array index adds
     * this offset.
     */
    private val arrayOffset = if (dex.hasArray()) dex.arrayOffset() else 0

    init {
        // Only header fields are read up to here, so a buffer holding just the first HEADER_SIZE
        // bytes is enough for the counts.
        if (dex.capacity() < HEADER_SIZE || dex.getInt(0) != DEX_MAGIC) {
            throw IllegalArgumentException("Not a DEX file")
        }

        // The version is the three ASCII digits at bytes 4 to 6, e.g. "039".
        val version = (0..2).map { dex.get(4 + it).toInt().toChar() }.joinToString("")
        if (version !in SUPPORTED_VERSIONS) {
            throw IllegalArgumentException("DEX version $version has no baseline profile form")
        }

        stringIdsOff = dex.getInt(STRING_IDS_OFF)
        typeIdsOff = dex.getInt(TYPE_IDS_OFF)
        protoIdsOff = dex.getInt(PROTO_IDS_OFF)
        methodIdsOff = dex.getInt(METHOD_IDS_OFF)
        classDefsOff = dex.getInt(CLASS_DEFS_OFF)

        typeCount = dex.getInt(TYPE_IDS_SIZE)
        methodCount = dex.getInt(METHOD_IDS_SIZE)
        classDefCount = dex.getInt(CLASS_DEFS_SIZE)
    }

    /** The type index of the class each class_def defines, in class_def order. */
    fun classDefTypes(): IntArray {
        // class_idx is the first field of each 32-byte class_def, so def 2 is read at classDefsOff
        // + 64.
        return IntArray(classDefCount) { dex.getInt(classDefsOff + it * CLASS_DEF_SIZE) }
    }

    /** The type index of the class the given method belongs to. */
    fun methodClass(method: Int): Int {
        // The mask stops type indices above 32767 from turning negative.
        return dex.getShort(methodIdsOff + method * METHOD_ID_SIZE).toInt() and 0xFFFF
    }

    /** The type descriptor of the given type, e.g. `Ljava/lang/String;`. */
    fun typeDescriptor(type: Int): String {
        return string(dex.getInt(typeIdsOff + type * TYPE_ID_SIZE))
    }

    /**
     * The ART form of the method's signature, e.g.
     * `Ljava/lang/Object;->equals(Ljava/lang/Object;)Z`.
     */
    fun methodSignature(method: Int): String {
        val methodId = methodIdsOff + method * METHOD_ID_SIZE
        // A method_id is a u16 class index, a u16 proto index at +2 and a u32 name index at +4.
        val proto = dex.getShort(methodId + 2).toInt() and 0xFFFF
        val name = dex.getInt(methodId + 4)

        return buildString {
            append(typeDescriptor(methodClass(method)))
            append("->")
            append(string(name))
            append('(')
            val protoId = protoIdsOff + proto * PROTO_ID_SIZE
            // A proto_id holds the shorty at +0, the return type at +4 and the parameter list
            // offset at +8, where 0 means no parameters.
            val parameters = dex.getInt(protoId + 8)
            if (parameters != 0) {
                // A type_list is a u32 count followed by u16 type indices.
                repeat(dex.getInt(parameters)) { parameter ->
                    val type = dex.getShort(parameters + 4 + parameter * 2).toInt() and 0xFFFF
                    append(typeDescriptor(type))
                }
            }
            append(')')
            append(typeDescriptor(dex.getInt(protoId + 4)))
        }
    }

    /** The string with the given index. */
    private fun string(index: Int): String {
        var offset = dex.getInt(stringIdsOff + index * STRING_ID_SIZE)
        // The loop stops just past the last ULEB128 byte, the first one with its high bit clear.
        while (dex.get(offset++).toInt() and 0x80 != 0) {
            // Skip the ULEB128 UTF-16 size; the string data is terminated by '\0'.
        }

        val bytes = array
        if (bytes != null) {
            var end = arrayOffset + offset
            while (bytes[end] != 0.toByte()) end++
            return String(bytes, arrayOffset + offset, end - arrayOffset - offset, Charsets.ISO_8859_1)
        }

        var end = offset
        while (dex.get(end) != 0.toByte()) end++
        val buffer = ByteArray(end - offset)
        dex.position(offset)
        dex.get(buffer)
        return String(buffer, Charsets.ISO_8859_1)
    }

    private companion object {
        const val DEX_MAGIC = 0x0A786564 // "dex\n"
        val SUPPORTED_VERSIONS = setOf("035", "036", "037", "038", "039", "040")

        const val STRING_IDS_OFF = 0x3C
        const val TYPE_IDS_SIZE = 0x40
        const val TYPE_IDS_OFF = 0x44
        const val PROTO_IDS_OFF = 0x4C
        const val METHOD_IDS_SIZE = 0x58
        const val METHOD_IDS_OFF = 0x5C
        const val CLASS_DEFS_SIZE = 0x60
        const val CLASS_DEFS_OFF = 0x64
        const val HEADER_SIZE = 0x70

        const val STRING_ID_SIZE = 4
        const val TYPE_ID_SIZE = 4
        const val PROTO_ID_SIZE = 12
        const val METHOD_ID_SIZE = 8
        const val CLASS_DEF_SIZE = 32
    }
}
