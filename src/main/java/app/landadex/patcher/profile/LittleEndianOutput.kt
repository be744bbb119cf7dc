package app.landadex.patcher.profile

import java.io.ByteArrayOutputStream

/**
 * Builds a byte array from little-endian values.
 */
class LittleEndianOutput {
    private val output = ByteArrayOutputStream()

    /**
     * ByteArrayOutputStream.write keeps only the low byte, so u8 and the shifted writes need no
     * masking.
     */
    fun u8(value: Int) = apply { output.write(value) }

    fun u16(value: Int) = apply {
        require(value in 0..UShort.MAX_VALUE.toInt()) { "$value does not fit 16 bits" }
        output.write(value)
        output.write(value ushr Byte.SIZE_BITS)
    }

    /**
     * Unlike u16, u32 has no range check, and negative values are written in two's complement.
     */
    fun u32(value: Int) = apply {
        output.write(value)
        output.write(value ushr 8)
        output.write(value ushr 16)
        output.write(value ushr 24)
    }

    fun bytes(bytes: ByteArray) = apply { output.write(bytes) }

    /** [values] written as ascending deltas. */
    fun ascending(values: IntArray) = apply {
        // The values must ascend, with gaps under 65536, or u16 throws.
        var previous = 0
        values.forEach { value ->
            u16(value - previous)
            previous = value
        }
    }

    /** A [data packet][ProfileCompression]: the inflated size, the deflated size and the bytes. */
    fun deflated(data: ByteArray) = apply {
        val deflated = ProfileCompression.deflate(data)
        u32(data.size)
        u32(deflated.size)
        bytes(deflated)
    }

    fun toByteArray() = output.toByteArray()
}
