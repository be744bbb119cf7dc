/*
 * Suspend predicate that is true only for non-null work info whose state is finished.
 */
package app.landadex.manager.domain.batch

import androidx.work.WorkInfo

internal class WorkFinishedCheck : suspend (WorkInfo?) -> Boolean {
    override suspend fun invoke(workInfo: WorkInfo?): Boolean =
        workInfo?.state?.isFinished == true
}
