/*
 * Bundles a downloaded file, split and merge flags, and optional cleanup.
 */
package app.pelbetix.manager.domain.repository

import java.io.File

data class DownloadResult(
    val file: File,
    val needsSplit: Boolean,
    val merged: Boolean = false,
    val cleanup: (() -> Unit)? = null,
)
