package app.landadex.patcher.dex

import java.io.ByteArrayInputStream

/**
 * An [java.io.InputStream] that holds a [bytes] reference to be used in
 * [CachingDexBackedDexFile] instantiation.
 * @param bytes The byte array to be assigned to [bytes].
 * @property bytes The raw bytes of the stream.
 */
internal class DexBytesInputStream(val bytes: ByteArray) : ByteArrayInputStream(bytes)
