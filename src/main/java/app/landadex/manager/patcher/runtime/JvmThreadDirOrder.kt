package app.landadex.manager.patcher.runtime

import java.io.File

/** Order thread dirs by their numeric name. */
class JvmThreadDirOrder : Comparator<File> {
    /**
     * Names that are not numbers become null, and compareValues sorts null before any number.
     */
    override fun compare(a: File, b: File): Int =
        compareValues(a.name.toIntOrNull(), b.name.toIntOrNull())
}
