/*
 * Inflates and deflates profile sections with zlib, ending each Inflater or Deflater in a finally
 * block. inflate bounds the claimed size before allocating and throws IllegalArgumentException
 * unless the stream ends at exactly that size.
 */
package app.landadex.patcher.profile

import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.Inflater

/**
 * The encoding of a [BaselineProfile].
 */
internal object ProfileCompression {
    // The largest accepted ratio of inflated to deflated size.
    private const val MAX_RATIO = 1032L

    /**
     * Inflate [bytes] into a [BaselineProfile] section, expecting [inflatedSize] bytes of it.
     */
    fun inflate(bytes: ByteArray, offset: Int, length: Int, inflatedSize: Int): ByteArray {
        // The bound is computed as a Long, so a large length cannot overflow; a length of 10
        // allows up to 10384 bytes.
        require(inflatedSize in 0..(length * MAX_RATIO + 64)) { "The profile is corrupt" }

        val inflater = Inflater()
        try {
            inflater.setInput(bytes, offset, length)
            val buffer = ByteArray(inflatedSize)
            var inflated = 0
            while (inflated < inflatedSize) {
                val count = inflater.inflate(buffer, inflated, inflatedSize - inflated)
                // No output while the inflater is finished or starved means no further progress is
                // possible, so breaking here avoids an endless loop.
                if (count == 0 && (inflater.finished() || inflater.needsInput() || inflater.needsDictionary())) {
                    break
                }
                inflated += count
            }

            // Also rejects streams holding more data than inflatedSize, since those fill the
            // buffer without finishing.
            require(inflated == inflatedSize && inflater.finished()) { "The profile is corrupt" }
            return buffer
        } finally {
            inflater.end()
        }
    }

    /**
     * Deflate [bytes] with the highest compression level.
     */
    fun deflate(bytes: ByteArray): ByteArray {
        val deflater = Deflater(Deflater.BEST_COMPRESSION)
        try {
            deflater.setInput(bytes)
            deflater.finish()
            val output = ByteArrayOutputStream(bytes.size / 2 + 64)
            val buffer = ByteArray(16 * 1024)
            while (!deflater.finished()) {
                output.write(buffer, 0, deflater.deflate(buffer))
            }

            return output.toByteArray()
        } finally {
            deflater.end()
        }
    }
}
