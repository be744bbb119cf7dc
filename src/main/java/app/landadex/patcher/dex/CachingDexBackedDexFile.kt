package app.landadex.patcher.dex

import com.android.tools.smali.dexlib2.Opcode
import com.android.tools.smali.dexlib2.Opcodes
import com.android.tools.smali.dexlib2.dexbacked.DexBackedDexFile
import com.android.tools.smali.dexlib2.dexbacked.DexBackedMethod
import com.android.tools.smali.dexlib2.dexbacked.DexBackedMethodImplementation
import com.android.tools.smali.dexlib2.dexbacked.DexReader
import com.android.tools.smali.dexlib2.dexbacked.instruction.DexBackedInstruction

import java.nio.ByteBuffer
import java.util.Objects

/**
 * Overrides a [DexBackedDexFile] to cache strings and their hash codes.
 *
 * @param opcodes The [Opcodes] to use for this [CachingDexBackedDexFile].
 * @param buffer The buffer containing the contents of the dex file.
 * @param bytes The byte array containing the dex file, if available.
 */
class CachingDexBackedDexFile private constructor(
    opcodes: Opcodes,
    buffer: ByteBuffer,
    val bytes: ByteArray?,
) : DexBackedDexFile(opcodes, bytes ?: ByteArray(buffer.remaining()).also { buffer.duplicate().get(it) }) {
    constructor(opcodes: Opcodes, buffer: ByteBuffer) : this(opcodes, buffer, null)
    constructor(opcodes: Opcodes, bytes: ByteArray) : this(opcodes, ByteBuffer.wrap(bytes), bytes)

    private val stringIndices: CachedSection
    private var stringHashCodes: IntArray? = null

    override fun getStringSection(): OptionalIndexedSection<String> {
        return stringIndices
    }

    /**
     * Gets the hash code of the string at the given index.
     */
    internal fun stringHashCode(index: Int): Int {
        stringIndices
            .cached(index)
            ?.let { return it.hashCode() }
            ?: run {
                // Allocated on the first miss, and again after releaseStringHashCodes. It only
                // serves strings not yet decoded into the cache.
                var hashCodes = stringHashCodes
                if (hashCodes == null) {
                    hashCodes = IntArray(stringIndices.size)
                    stringHashCodes = hashCodes
                }
                if (hashCodes[index] == 0) {
                    // Zero marks an unfilled slot, so a string whose hash really is 0 is
                    // recomputed on every call.
                    hashCodes[index] = hashEncodedString(index)

                    return hashCodes[index]
                }

                // the hash code value is already in the cache and non-zero
                return hashCodes[index]
            }
    }

    /**
     * Frees the hash codes of the strings in the dex file.
     *
     * @suppress
     */
    internal fun releaseStringHashCodes() {
        stringHashCodes = null
    }

    /**
     * Returns the hash code of the string at the given index.
     *
     * ASCII strings are hashed straight from the encoded bytes,
     * any other string is decoded first.
     *
     * @param index The index of the string.
     * @return The hash code of the string at the given index.
     */
    private fun hashEncodedString(index: Int): Int {
        val stringBuffer = dataBuffer

        // The string id entry holds the offset of the string data. It is read from the main
        // buffer, while the data comes from dataBuffer.
        val stringOffset = buffer.readSmallUint(
            stringIndices.getOffset(index),
        )
        val reader: DexReader<*> = stringBuffer.readerAt(stringOffset)

        // This counts UTF-16 units, which equals the byte count only while every byte is ASCII.
        // The loop starts right after this length prefix.
        val utf16Length = reader.readSmallUleb128()
        var hash = 0

        val offset = reader.offset

        for (i in 0 until utf16Length) {
            val byte = stringBuffer.readByte(offset + i)

            // A non-ASCII byte needs the fully decoded string.
            if (byte < 0) {
                return stringIndices.get(index).hashCode()
            }

            // This is the same formula as String.hashCode, because an ASCII byte equals its char
            // value. For example, "ab" gives 31*97+98 = 3105.
            hash = 31 * hash + byte
        }

        return hash
    }

    private class CachedSection(
        private val section: OptionalIndexedSection<String>,
    ) : OptionalIndexedSection<String>() {
        private val cache = arrayOfNulls<String>(section.size)

        override val size: Int
            get() = section.size

        /**
         * Gets the cached string at the given index.
         */
        fun cached(index: Int): String? {
            return cache[index]
        }

        override fun get(index: Int): String {
            return cache[index] ?: section[index].also {
                cache[index] = it
            }
        }

        override fun getOptional(index: Int): String? {
            // An index of -1 means there is no string.
            if (index == -1) {
                return null
            }

            return get(index)
        }

        override fun getOffset(index: Int): Int {
            return section.getOffset(index)
        }
    }

    init {
        stringIndices = CachedSection(Objects.requireNonNull(super.getStringSection()))
    }

    @Suppress("EXTERNAL_DELEGATION", "ReplaceGetOrSet")
    class MethodImplementation(
        dexFile: DexBackedDexFile,
        method: DexBackedMethod,
        codeOffset: Int,
    ) : DexBackedMethodImplementation(dexFile, method, codeOffset) {
        val instructionsStart get() = getInstructionsStartOffset()

        fun forEachInstruction(
            action: (opcode: Opcode?, offset: Int) -> Boolean,
        ) {
            val opcodes = this.dexFile.opcodes
            val dataBuffer = this.dexFile.dataBuffer
            val codeOffset = this.instructionsStart
            // instructionsSize counts 16-bit code units, so it is doubled to get bytes.
            val maxOffset = codeOffset + (instructionsSize shl 1)
            var currentOffset = codeOffset

            while (currentOffset < maxOffset) {
                val instructionStart = currentOffset
                var opcodeValue = dataBuffer.readUbyte(currentOffset)
                if (opcodeValue == 0x00) {
                    // A zero low byte may be a payload pseudo-opcode, which is told apart by its
                    // high byte.
                    opcodeValue = dataBuffer.readUshort(currentOffset)
                }

                val opcode = opcodes.getOpcodeByValue(opcodeValue)
                // Returning false stops the walk before the offset advances past this instruction.
                if (!action(opcode, instructionStart)) {
                    break
                }

                // Payload and unknown opcodes have no fixed size, so their length is read from the
                // instruction data itself.
                if (opcode == null || opcode.format.isPayloadFormat) {
                    currentOffset += DexBackedInstruction.readFrom(dexFile, dataBuffer.readerAt(currentOffset)).codeUnits shl 1
                    continue
                }

                currentOffset += opcode.format.size
            }
        }
    }

    public override fun createMethodImplementation(
        dexFile: DexBackedDexFile,
        method: DexBackedMethod,
        codeOffset: Int,
    ): DexBackedMethodImplementation = MethodImplementation(dexFile, method, codeOffset)
}
