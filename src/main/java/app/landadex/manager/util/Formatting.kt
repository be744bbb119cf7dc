package app.landadex.manager.util

import android.content.Context
import android.text.format.Formatter

/** A byte count as the system writes file sizes ("1.2 MB"). */
fun Context.formatBytes(bytes: Long): String = Formatter.formatShortFileSize(this, bytes)

@JvmName("formatBytesOf")
fun formatBytes(context: Context, bytes: Long): String = context.formatBytes(bytes)

/** [bytes] in decimal gigabytes with one decimal, e.g. 1_500_000_000 gives "1.5 GB". */
fun formatGigabytes(bytes: Long): String = String.format(java.util.Locale.ROOT, "%.1f GB", bytes / 1_000_000_000.0)
