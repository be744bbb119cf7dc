/*
 * Draws a download-progress panel as a composable function object: a padded column holding a
 * header row above a full-width progress bar. The header row pairs a 56 dp circle, tinted with the
 * primary color at 25% alpha, with a column of a bold title and a detail line built from the
 * downloaded size, the total size and a whole-number percentage. Every value comes from the
 * constructor's read-only fields, so showing new progress takes a new instance.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import app.landadex.manager.R

import brut.util.AaptManager

/**
 * progress is a fraction used twice: multiplied by 100 for the percentage text and passed
 * unchanged to LinearProgressIndicator, while downloadedSize and totalSize are only formatted
 * through AaptManager.formatMegabytes.
 */
class ManagerUpdateAvailableDialogDownloadProgressSection1(
    private val progress: Float,
    private val textColor: Color,
    private val downloadedSize: Long,
    private val totalSize: Long,
) : Function2<Composer, Int, Unit> {
    /**
     * changed carries the caller's Compose change flags, and only its two lowest bits are
     * inspected here.
     */
    override fun invoke(
        composer: Composer,
        changed: Int,
    ) {
        // The body is skipped and the previous output kept only when those bits equal 2 and the
        // composer is in skipping mode; for example changed = 6 gives 6 and 3 = 2 and may skip,
        // while changed = 1 gives 1 and always runs the body.
        if ((changed and 0b0011) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Shared by the outer column and the nested text column, so the children of both line up
        // on the start edge.
        val horizontalAlignment = Alignment.Start
        // Inside the 16 dp padding the header row and the 8 dp bar sit 14 dp apart; the text
        // column's weight of 1 gives it the row width left after the 56 dp circle and the 14 dp
        // gap, and toInt truncates the percentage, so progress 0.456 shows 45.
        Column(
            modifier =
                androidx.compose.ui.Modifier
                    .padding(16.dp),
            verticalArrangement =
                Arrangement.spacedBy(
                    space = 14.dp,
                ),
            horizontalAlignment = horizontalAlignment,
            content = {
                Row(
                    modifier =
                        androidx.compose.ui.Modifier
                            .fillMaxWidth(),
                    horizontalArrangement =
                        Arrangement.spacedBy(
                            space = 14.dp,
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                    content = {
                        Surface(
                            modifier =
                                androidx.compose.ui.Modifier
                                    .size(56.dp),
                            shape = CircleShape,
                            color = MaterialTheme.colorScheme.primary.copy(alpha = 0.25f),
                            content = ComposableSingletonsManagerUpdateAvailableDialogKt.lambda_5,
                        )
                        Column(
                            modifier =
                                androidx.compose.ui.Modifier
                                    .weight(1f),
                            verticalArrangement =
                                Arrangement.spacedBy(
                                    space = 4.dp,
                                ),
                            horizontalAlignment = horizontalAlignment,
                            content = {
                                Text(
                                    text = stringResource(R.string.downloading_manager_update),
                                    color = textColor,
                                    fontWeight = FontWeight.Bold,
                                    style = MaterialTheme.typography.titleMedium,
                                )
                                Text(
                                    text =
                                        stringResource(
                                            id = R.string.manager_update_progress_detail,
                                            AaptManager.formatMegabytes(downloadedSize),
                                            AaptManager.formatMegabytes(totalSize),
                                            (100 * progress).toInt(),
                                        ),
                                    color = MaterialTheme.colorScheme.primary,
                                    fontWeight = FontWeight.Medium,
                                    style = MaterialTheme.typography.bodySmall,
                                )
                            },
                        )
                    },
                )
                LinearProgressIndicator(
                    progress = { progress },
                    modifier =
                        androidx.compose.ui.Modifier
                            .fillMaxWidth()
                            .height(8.dp),
                    color = MaterialTheme.colorScheme.primary,
                    trackColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f),
                )
            },
        )
    }
}
