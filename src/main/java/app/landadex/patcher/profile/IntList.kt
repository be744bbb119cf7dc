/*
 * Collects ints in an array that doubles when full, then copies out exactly size values, as ints
 * or as truncated bytes.
 */
package app.landadex.patcher.profile

/**
 * A growable list of ints.
 */
internal class IntList {
    var size = 0
        private set
    private var values = IntArray(16)

    fun add(value: Int) {
        if (size == values.size) values = values.copyOf(size shl 1)
        values[size++] = value
    }

    fun toIntArray() = values.copyOf(size)
    fun toByteArray() = ByteArray(size) { values[it].toByte() }
}
