/*
 * Deletes the previous file when invoked and returns whether deletion succeeded.
 */
package app.landadex.manager.ui.viewmodel

import java.io.File

internal class BuildWorkerArgsDeletePrevious(
    private val previous: File
) {
    suspend operator fun invoke() = previous.delete()
}
