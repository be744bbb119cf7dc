/*
 * Compresses patched DEX files, plus optional pre-stored entries, into a separate ZIP archive on a
 * daemon worker thread. The thread starts at construction when overlap is true, otherwise on the
 * first await. await joins it, rethrows any recorded failure and returns the archive. The worker
 * stores failures in a volatile field and closes every DEX stream when it finishes. close joins,
 * closes the streams again and deletes the archive, so the file from await is only usable until
 * close.
 */
package app.landadex.patcher.apk

import app.landadex.patcher.PatcherResult.PatchedDexFile
import app.landadex.patcher.dex.DexBytesInputStream
import app.landadex.patcher.logging.PhaseTimings
import app.landadex.patcher.util.forEachInParallel
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.util.zip.CRC32

/**
 * Owns the worker thread that compresses DEX files into a separate archive. The DEX streams
 * are closed once compression ends and again when this handle is closed.
 */
class CompressedDexFiles internal constructor(
    dexFiles: Collection<PatchedDexFile>,
    private val archive: File,
    private val storeUncompressed: Boolean,
    private val timings: PhaseTimings,
    overlap: Boolean = true,
    private val storedEntries: Map<String, ByteArray> = emptyMap(),
) : Closeable {
    private val dexFiles = dexFiles.toList()
    /**
     * No thread is made when there is nothing to write, so await returns null and close only
     * deletes the archive path.
     */
    private val thread = when {
        this.dexFiles.isEmpty() && storedEntries.isEmpty() -> null
        else -> Thread({ compress() }, "Landadex DEX compression").apply {
            isDaemon = true
            if (overlap) start()
        }
    }
    @Volatile private var failure: Throwable? = null

    private fun compress() {
        runCatching {
            archive.absoluteFile.parentFile?.mkdirs()
            DexArchiveWriter(archive).use { writer ->
                storedEntries.forEach { (name, bytes) ->
                    writer.add(DexArchiveWriter.Entry(
                        name = name,
                        method = DexArchiveWriter.STORED,
                        crc = CRC32().apply { update(bytes) }.value,
                        size = bytes.size,
                        data = bytes,
                        dataLength = bytes.size,
                    ))
                }
                // Entries are added from several threads at once and DexArchiveWriter.add is
                // synchronized, so DEX entries land in completion order, after all stored entries.
                dexFiles.forEachInParallel { dex ->
                    val entry = dex.stream.use { input ->
                        when {
                            input is DexBytesInputStream ->
                                compressedEntry(dex.name, input.bytes, storeUncompressed)
                            input is FileInputStream && !storeUncompressed ->
                                compressedEntry(dex.name, input)
                            else -> compressedEntry(dex.name, input.readBytes(), storeUncompressed)
                        }
                    }
                    writer.add(entry)
                }
            }
        }.onFailure { failure = it }
        // Runs whether or not compression failed, because runCatching has already moved any error
        // into failure.
        closeStreams()
    }

    private fun closeStreams() {
        dexFiles.forEach { dex -> runCatching { dex.stream.close() } }
    }

    private fun joinUninterruptibly() {
        val current = thread ?: return
        var interrupted = false
        // An interrupt does not abandon the join: the loop waits until the worker is dead and then
        // restores the interrupt flag. If the thread was never started, isAlive is false and this
        // returns at once.
        while (current.isAlive) {
            try {
                current.join()
            } catch (_: InterruptedException) {
                interrupted = true
            }
        }
        if (interrupted) Thread.currentThread().interrupt()
    }

    /** Returns the completed archive or null when there was nothing to compress. */
    fun await(): File? {
        val current = thread ?: return null
        if (current.state == Thread.State.NEW) current.start()
        joinUninterruptibly()
        failure?.let { throw it }
        return archive
    }

    override fun close() {
        joinUninterruptibly()
        closeStreams()
        archive.delete()
    }
}
