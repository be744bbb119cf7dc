package app.landadex.patcher.resource.coder

import java.io.File

/**
 * A locale-independent ordering for patched configuration directories by name.
 */
private class ConfigurationNameComparator : Comparator<File> {
    /**
     * String.compareTo compares UTF-16 code units, so the default locale never affects the order.
     */
    override fun compare(first: File, second: File) = first.name.compareTo(second.name)
}
