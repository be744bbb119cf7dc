/*
 * Zero-argument callback that passes the captured build's file and export file name to the
 * exporter.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.domain.batch.PatchedBuild
import app.landadex.manager.ui.screen.shared.FileExporter

private class BatchPatcherExportBuild(
    private val exporter: FileExporter,
    private val build: PatchedBuild
) : () -> Unit {
    override fun invoke() {
        exporter.export(build.file, build.exportFileName)
    }
}
