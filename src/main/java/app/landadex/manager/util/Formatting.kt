package app.landadex.manager.util

import android.content.Context
import android.text.format.Formatter

/** A byte count as the system writes file sizes ("1.2 MB"). */
fun Context.formatBytes(bytes: Long): String = Formatter.formatShortFileSize(this, bytes)

@JvmName("formatBytesOf")
fun formatBytes(context: Context, bytes: Long): String = context.formatBytes(bytes)
