/*
 * Writes a ZIP archive entry by entry. add appends each local header and its already-encoded data
 * to the file and buffers the matching central directory record in memory. close then writes that
 * buffered directory and the end record. add and close are synchronized, so several threads may
 * add entries, and adds after close fail. Offsets and counts are kept in 32-bit and 16-bit fields.
 */
package app.landadex.patcher.apk

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** Minimal ZIP writer, without ZIP64 records, for DEX archive entries. */
class DexArchiveWriter(file: File) : Closeable {
    private val output = RandomAccessFile(file, "rw").apply { setLength(0) }
    private val centralDirectory = ByteArrayOutputStream()
    private var count = 0
    private var closed = false

    /**
     * data holds dataLength bytes written as they are, compressed when method is DEFLATED. size is
     * the uncompressed length and crc its CRC-32.
     */
    class Entry(
        val name: String,
        val method: Int,
        val crc: Long,
        val size: Int,
        val data: ByteArray,
        val dataLength: Int,
    )

    @Synchronized
    fun add(entry: Entry) {
        check(!closed) { "The archive is closed" }
        /**
         * The end record stores the entry count in 16 bits, so 65,535 is the largest count that
         * fits.
         */
        check(count < 65_535) { "Too many entries for an archive without ZIP64 records" }

        val offset = output.filePointer
        /**
         * Keeps the local header offset within the 32-bit field of the central record.
         */
        check(offset + LOCAL_HEADER_SIZE + entry.dataLength < MAX_OFFSET) {
            "The archive is too large without ZIP64 records"
        }

        val name = entry.name.toByteArray()
        /**
         * Names are encoded as UTF-8. When the byte count differs from the character count, for
         * example 12 bytes for 11 characters, the UTF-8 name flag is set. An ASCII name like
         * classes.dex (11 bytes, 11 characters) gets no flag.
         */
        val flags = if (name.size != entry.name.length) UTF8_FLAG else 0
        val version = if (entry.method == STORED) STORED_VERSION else DEFLATED_VERSION

        /**
         * The header buffer is 30 fixed bytes plus the name, for example 42 bytes for
         * classes2.dex.
         */
        output.write(littleEndian(LOCAL_HEADER_SIZE + name.size)
            .putInt(LOCAL_HEADER_SIGNATURE)
            .putShort(version)
            .putShort(flags.toShort())
            .putShort(entry.method.toShort())
            .putShort(DOS_TIME)
            .putShort(DOS_DATE)
            .putInt(entry.crc.toInt())
            .putInt(entry.dataLength)
            .putInt(entry.size)
            .putShort(name.size.toShort())
            .putShort(0)
            .put(name)
            .array())
        output.write(entry.data, 0, entry.dataLength)

        centralDirectory.write(littleEndian(CENTRAL_HEADER_SIZE + name.size)
            .putInt(CENTRAL_HEADER_SIGNATURE)
            .putShort(DEFLATED_VERSION)
            .putShort(version)
            .putShort(flags.toShort())
            .putShort(entry.method.toShort())
            .putShort(DOS_TIME)
            .putShort(DOS_DATE)
            .putInt(entry.crc.toInt())
            .putInt(entry.dataLength)
            .putInt(entry.size)
            .putShort(name.size.toShort())
            .putShort(0)
            .putShort(0)
            .putShort(0)
            .putShort(0)
            .putInt(0)
            .putInt(offset.toInt())
            .put(name)
            .array())
        count++
    }

    @Synchronized
    @Throws(IOException::class)
    override fun close() {
        // Repeated close calls do nothing once the directory has been written.
        if (closed) return
        closed = true
        output.use { stream ->
            val directoryOffset = stream.filePointer
            val directory = centralDirectory.toByteArray()
            stream.write(directory)
            stream.write(littleEndian(END_SIZE)
                .putInt(END_SIGNATURE)
                .putShort(0)
                .putShort(0)
                .putShort(count.toShort())
                .putShort(count.toShort())
                .putInt(directory.size)
                .putInt(directoryOffset.toInt())
                .putShort(0)
                .array())
        }
    }

    private fun littleEndian(size: Int) = ByteBuffer
        .allocate(size)
        .order(ByteOrder.LITTLE_ENDIAN)

    companion object {
        const val STORED = 0
        const val DEFLATED = 8

        private const val LOCAL_HEADER_SIZE = 30
        private const val CENTRAL_HEADER_SIZE = 46
        private const val END_SIZE = 22
        private const val MAX_ENTRIES = 65_535
        private const val MAX_OFFSET = 0xffff_ffffL

        private const val LOCAL_HEADER_SIGNATURE = 0x0403_4b50
        private const val CENTRAL_HEADER_SIGNATURE = 0x0201_4b50
        private const val END_SIGNATURE = 0x0605_4b50
        private const val STORED_VERSION: Short = 10
        private const val DEFLATED_VERSION: Short = 20
        private const val UTF8_FLAG = 0x0800
        private const val DOS_TIME: Short = 0x0821
        private const val DOS_DATE: Short = 0x0221
    }
}
