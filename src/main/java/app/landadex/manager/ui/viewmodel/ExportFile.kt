/*
 * Exports the patched output file to the chosen URI, doing nothing for a null URI or while a save
 * is already running.
 */
package app.landadex.manager.ui.viewmodel

import android.net.Uri
import app.landadex.manager.util.exportFileTo

internal class ExportFile(
    private val uri: Uri?,
    private val model: PatcherViewModel
) {
    suspend operator fun invoke() {
        val target = uri ?: return
        if (model._isSaving.value) return
        model._isSaving.value = true
        try {
            model.ensureExportMetadata()
            val saved = model.app.exportFileTo(model.outputFile, target)
            model.finishExport(saved)
        } finally {
            // Runs even when export throws, so a failure does not leave later exports blocked.
            model._isSaving.value = false
        }
    }
}
