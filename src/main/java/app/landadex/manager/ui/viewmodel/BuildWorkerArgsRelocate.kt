/*
 * Points the view model at the stored input file, then has the patch run record whether that file
 * needs splitting and was merged.
 */
package app.landadex.manager.ui.viewmodel

import java.io.File

internal class BuildWorkerArgsRelocate(
    private val model: PatcherViewModel,
    private val storedFile: File,
    private val needsSplit: Boolean,
    private val merged: Boolean
) {
    suspend operator fun invoke() {
        model.inputFile = storedFile
        model.patchRun.updateSplitRequirement(
            storedFile,
            needsSplit,
            merged
        )
    }
}
