package app.landadex.patcher.resource.coder

import java.io.File

/**
 * A stable sorting rule for staged file trees which compares paths with invariant separators.
 */
private class InvariantPathComparator : Comparator<File> {
    /**
     * Comparing with '/' separators gives the same order on every platform.
     */
    override fun compare(first: File, second: File) =
        first.invariantSeparatorsPath.compareTo(second.invariantSeparatorsPath)
}
