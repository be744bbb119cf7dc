/*
 * Wraps DownloadProgressSection as a plain two-argument function object, handing it the download
 * sizes, progress and color captured at construction.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

class ManagerUpdateAvailableDialogDownloadProgressLambda(
    private val downloadedSize: Long,
    private val totalSize: Long,
    private val progress: Float,
    private val textColor: Color,
) : Function2<Composer, Int, Unit> {
    /**
     * Each call reads only constructor values, so one instance always draws the same numbers.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        DownloadProgressSection(
            downloadedSize = downloadedSize,
            totalSize = totalSize,
            progress = progress,
            textColor = textColor,
            composer = composer,
            // The incoming flags are ignored; only the force flag is passed on.
            changed = 1,
        )
    }
}
