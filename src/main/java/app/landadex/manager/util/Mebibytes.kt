package app.landadex.manager.util

fun bytesToMebibytes(bytes: Long): Long {
    // Zero or negative gives 0; the division rounds down, so 1,572,864 bytes gives 1.
    return if (bytes <= 0) 0L else bytes / 1048576L
}

/** [bytes] in megabytes (MiB) with one decimal, e.g. 1,572,864 bytes gives "1.5". */
fun formatMegabytes(bytes: Long): String =
    String.format(java.util.Locale.ROOT, "%.1f", bytes.coerceAtLeast(0) / 1048576.0)
