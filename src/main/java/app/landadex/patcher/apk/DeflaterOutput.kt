package app.landadex.patcher.apk

import java.util.Arrays
import java.util.zip.Deflater

/**
 * Growable buffer that collects the compressed bytes produced by a deflater.
 */
internal class DeflaterOutput(expectedSize: Int) {
    /**
     * At least 4096 bytes, so doubling never starts from zero; 0 shl 1 stays 0 and the buffer
     * would never grow.
     */
    var bytes = ByteArray(expectedSize.coerceAtLeast(4096))
        private set

    var length = 0
        private set

    /** Feed all currently available deflater input into the accumulator. */
    fun deflateInput(deflater: Deflater) {
        while (!deflater.needsInput()) {
            deflate(deflater)
        }
    }

    /** Finish the deflater and write all remaining compressed bytes. */
    fun deflateAll(deflater: Deflater) {
        while (!deflater.finished()) {
            deflate(deflater)
        }
    }

    private fun deflate(deflater: Deflater) {
        // Doubles when full, e.g. 4096 to 8192, so deflate always gets free space.
        if (length == bytes.size) {
            bytes = Arrays.copyOf(bytes, bytes.size shl 1)
        }
        length += deflater.deflate(bytes, length, bytes.size - length)
    }
}
