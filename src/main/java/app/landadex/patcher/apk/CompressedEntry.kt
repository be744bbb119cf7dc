/*
 * Builds DexArchiveWriter entries for one archive member. Each entry carries the CRC-32 of the
 * uncompressed data and either the bytes stored as they are or a raw deflate stream without a zlib
 * header. One path takes a whole byte array; the other streams a file in 64 KiB chunks. Every
 * Deflater is released in finally, including when compression throws.
 */
package app.landadex.patcher.apk

import java.io.FileInputStream
import java.util.zip.CRC32
import java.util.zip.Deflater

/**
 * The archive entry [name] holding [bytes], deflated unless [storeUncompressed].
 */
internal fun compressedEntry(name: String, bytes: ByteArray, storeUncompressed: Boolean): DexArchiveWriter.Entry {
    val crc = CRC32().apply { update(bytes) }.value
    if (storeUncompressed) {
        // A stored entry's compressed and uncompressed sizes are equal and share the same array.
        return DexArchiveWriter.Entry(name, DexArchiveWriter.STORED, crc, bytes.size, bytes, bytes.size)
    }

    // nowrap is true, giving the headerless deflate data that zip entries hold.
    val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)
    try {
        val output = DeflaterOutput(bytes.size / 2)
        deflater.setInput(bytes)
        deflater.finish()
        output.deflateAll(deflater)
        return DexArchiveWriter.Entry(name, DexArchiveWriter.DEFLATED, crc, bytes.size, output.bytes, output.length)
    } finally {
        deflater.end()
    }
}

/**
 * The deflated archive entry [name] holding what [input] reads, read in chunks.
 */
internal fun compressedEntry(name: String, input: FileInputStream): DexArchiveWriter.Entry {
    val crc = CRC32()
    val deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)
    try {
        val size = input.channel.size()
        val output = DeflaterOutput((size / 2).toInt())
        val buffer = ByteArray(64 * 1024)
        // Counts the bytes actually read; this is the uncompressed size recorded in the entry.
        var total = 0
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            crc.update(buffer, 0, read)
            deflater.setInput(buffer, 0, read)
            // Drains output after each chunk, because the next read refills the same buffer the
            // deflater was given.
            output.deflateInput(deflater)
            total += read
        }
        // finish is called only after all input, so deflateAll can write the final block.
        deflater.finish()
        output.deflateAll(deflater)
        return DexArchiveWriter.Entry(name, DexArchiveWriter.DEFLATED, crc.value, total, output.bytes, output.length)
    } finally {
        deflater.end()
    }
}
