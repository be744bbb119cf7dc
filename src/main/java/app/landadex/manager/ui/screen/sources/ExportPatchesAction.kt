/*
 * Turns a file export into a no-argument callback that hands the captured file and the bundle's
 * export name to the shared exporter.
 */
package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.ui.screen.shared.FileExporter
import java.io.File

/**
 * An action that exports [file] for [bundle] via [patchesExporter].
 */
class ExportPatchesAction(
    private val patchesExporter: FileExporter,
    private val file: File,
    private val bundle: PatchBundleSource,
) : () -> Unit {
    override fun invoke() {
        // The bundle's exportFileName is read on every call, not when the action is built.
        patchesExporter.export(file, bundle.exportFileName)
    }
}
