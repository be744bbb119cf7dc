/*
 * Suspend callback that reports whether a file needs splitting and whether it was merged, and
 * updates run progress on the main dispatcher.
 */
package app.landadex.manager.domain.batch

import app.landadex.manager.ui.model.PatchRunProgress
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SplitRequirementAction(
    private val mergedApkKept: Ref.BooleanRef,
    private val runProgress: PatchRunProgress
) : suspend (File, Boolean, Boolean) -> Unit {
    override suspend fun invoke(file: File, needsSplit: Boolean, merged: Boolean) {
        // Progress state is updated on the main thread.
        withContext(Dispatchers.Main) {
            // A merged result sets the shared kept flag, while a false value leaves it unchanged,
            // so the flag stays true once set.
            if (merged) {
                mergedApkKept.element = true
            }
            runProgress.updateSplitRequirement(file, needsSplit, merged)
        }
    }
}
