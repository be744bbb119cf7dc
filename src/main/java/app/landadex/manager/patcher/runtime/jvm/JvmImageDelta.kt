package app.landadex.manager.patcher.runtime.jvm

import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.RandomAccessFile
import java.util.zip.CRC32

/**
 * Rebuilds an image from a source file and a delta stream, writing it to
 * the output and checking its size and CRC against the delta's end part.
 */
object JvmImageDelta {
    fun apply(
        source: RandomAccessFile,
        delta: InputStream,
        out: OutputStream
    ) {
        val input = DataInputStream(delta)
        val crc = CRC32()
        val buffer = ByteArray(BUFFER)
        var written = 0L

        // Reads total bytes in chunks through read, writes them to out and
        // updates the crc and written count checked by the end part.
        fun drain(read: (ByteArray, Int) -> Unit, total: Int) {
            var left = total
            while (left > 0) {
                val part = minOf(left, buffer.size)
                // Must fill exactly part bytes. readFully throws EOFException on short input.
                read(buffer, part)
                out.write(buffer, 0, part)
                crc.update(buffer, 0, part)
                written += part
                left -= part
            }
        }

        // Each part starts with a type byte. A copy part has an 8-byte source offset and a 4-byte
        // length. An insert part has a 4-byte length and then that many bytes. The end part has an
        // 8-byte size and a 4-byte CRC.
        while (true) {
            when (val type = input.readByte().toInt()) {
                PART_COPY -> {
                    source.seek(input.readLong())
                    drain({ hold, count -> source.readFully(hold, 0, count) }, input.readInt())
                }
                PART_INSERT -> {
                    val bytes = input.readInt()
                    drain({ hold, count -> input.readFully(hold, 0, count) }, bytes)
                }
                PART_END -> {
                    val expectedSize = input.readLong()
                    val expectedCrc = input.readInt()
                    // Out already holds every byte when this fails, so a mismatch leaves a full
                    // but bad image behind.
                    check(
                        value = written == expectedSize && crc.value.toInt() == expectedCrc,
                        lazyMessage = { "The rebuilt image does not match the one the build made" }
                    )
                    return
                }
                else -> error("Unknown part $type in the image delta")
            }
        }
    }

    private const val PART_COPY = 0
    private const val PART_INSERT = 1
    private const val PART_END = 2

    private const val BUFFER = 64 * 1024
}
