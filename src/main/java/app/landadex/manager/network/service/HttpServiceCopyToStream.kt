/*
 * Writes the first read bytes of buf to outputStream each time it is invoked.
 */
package app.landadex.manager.network.service

import java.io.OutputStream

private class CopyToStream(
    private val outputStream: OutputStream,
    private val buf: ByteArray,
    private val read: Int
) {
    operator fun invoke() {
        outputStream.write(buf, 0, read)
    }
}
