package app.landadex.patcher.profile

/**
 * The profiled contents of a single `classes*.dex` file.
 *
 * @property name The name of the dex file, e.g. `classes2.dex`.
 * @property checksum The checksum of the dex file, matching the CRC32 of its APK entry.
 * @property typeCount The number of types in the dex file.
 * @property methodCount The number of methods in the dex file.
 * @property classes The type indices of the profiled classes.
 * @property classDefs The class def indices of the profiled classes.
 * @property methods The method indices the profile describes, sorted ascending.
 * @property methodFlags The flags of each method in [methods], in the same order.
 */
class DexProfile(
    val name: String,
    val checksum: Int,
    val typeCount: Int,
    val methodCount: Int,
    val classes: IntArray,
    val classDefs: IntArray,
    val methods: IntArray,
    val methodFlags: ByteArray
) {
    val isEmpty get() = classes.isEmpty() && methods.isEmpty()

    /** The number of hot methods, those with bit 0 of their flags set. */
    fun hotMethodCount() = methodFlags.count { it.toInt() and 1 != 0 }

    /** The hot methods as a methods list section, without flags. */
    fun writeHotMethods(output: LittleEndianOutput) {
        // Deltas start from 0, so the first index is written as is. Since methods ascend, each
        // delta is non-negative, and u16 rejects deltas above 65535.
        var previous = 0
        methods.forEachIndexed { index, method ->
            if (methodFlags[index].toInt() and 1 != 0) {
                output
                    .u16(method - previous) // The index, delta-encoded.
                    .u16(0)                 // The number of inline caches.
                previous = method
            }
        }
    }

    /**
     * A bit vector of the profiled methods carrying any of [flags]. Each flag takes a bit over all
     * methods of the dex file.
     */
    fun bitmap(flags: List<Int>): ByteArray {
        // One bit per flag per method, rounded up to whole bytes. Two flags over 10 methods need
        // 20 bits, which is 3 bytes.
        val bits = ByteArray((flags.size * methodCount + Byte.SIZE_BITS - 1) / Byte.SIZE_BITS)
        methods.forEachIndexed { index, method ->
            flags.forEachIndexed { bit, flag ->
                if (methodFlags[index].toInt() and flag != 0) {
                    // Each flag covers a run of methodCount bits. Method 3 under the second flag
                    // of 10 methods is bit 13, which is byte 1, bit 5, counting from the least
                    // significant bit.
                    val position = bit * methodCount + method
                    bits[position / Byte.SIZE_BITS] =
                        (bits[position / Byte.SIZE_BITS].toInt() or (1 shl position % Byte.SIZE_BITS)).toByte()
                }
            }
        }

        return bits
    }

    internal companion object {
        /** Marks an unknown value. */
        const val UNKNOWN = -1
    }
}
