/*
 * Orders map entries by their File value's length, longest first, by comparing the second entry
 * against the first.
 */
package app.landadex.patcher.resource.coder

import java.io.File

private class FileLengthDescendingComparator : Comparator<Map.Entry<*, File>> {
    override fun compare(
        first: Map.Entry<*, File>,
        second: Map.Entry<*, File>,
    ) = second.value.length().compareTo(first.value.length())
}
