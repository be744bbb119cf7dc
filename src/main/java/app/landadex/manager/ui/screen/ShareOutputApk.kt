/*
 * Shares the view model's single output file via shareApks, naming it with resolvedExportFileName,
 * which is computed once beforehand.
 */
package app.landadex.manager.ui.screen

import android.content.Context

import app.landadex.manager.ui.viewmodel.PatcherViewModel
import app.landadex.manager.util.shareApks

suspend fun shareOutputApk(
    model: PatcherViewModel,
    context: Context,
) {
    val fileName = model.resolvedExportFileName()
    context.shareApks(listOf(model.outputFile)) { _ -> fileName }
}
