/*
 * Copies the source into the view model's temp directory under a millisecond-timestamped input
 * name, replacing any same-named file, and returns the copy.
 */
package app.landadex.manager.ui.viewmodel

import java.io.File

internal class BuildWorkerArgsStoredFile(
    private val model: PatcherViewModel,
    private val source: File
) {
    suspend operator fun invoke() = File(
        model.fs.tempDir,
        "input-${System.currentTimeMillis()}.apk"
    ).also { stored ->
        source.copyTo(stored, overwrite = true)
    }
}
