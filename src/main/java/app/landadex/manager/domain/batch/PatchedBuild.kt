package app.landadex.manager.domain.batch

import app.landadex.manager.util.ApkExportData
import app.landadex.manager.util.ExportNameFormatter
import java.io.File

/**
 * A successful patch's artifact.
 */
data class PatchedBuild(
    val file: File,
    val exportData: ApkExportData,
    val kept: Boolean
) {
    /** The name this build saves under. */
    val exportFileName: String get() = ExportNameFormatter.format(exportData)
}
