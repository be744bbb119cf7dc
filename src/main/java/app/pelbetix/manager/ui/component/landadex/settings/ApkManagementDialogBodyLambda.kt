/*
 * Lays out the body of an APK management dialog. At the top is a tinted summary card that shows
 * count and totalSize beside an icon. Below it comes either EmptyState with emptyMessage or the
 * caller's itemsContent. Only isEmpty picks between those two branches; count is shown but never
 * consulted for that choice. Text colours come from dialog composition locals, so the surrounding
 * dialog decides them.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.ui.component.landadex.shared.LocalDialogSecondaryTextColor
import app.pelbetix.manager.ui.component.landadex.shared.LocalDialogTextColor

class ApkManagementDialogBodyLambda(
    private val isEmpty: Boolean,
    private val emptyMessage: String,
    private val icon: androidx.compose.ui.graphics.vector.ImageVector,
    private val count: Int,
    private val totalSize: Long,
    private val itemsContent: @Composable ColumnScope.() -> Unit
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The outer Column places the summary card and the list or empty section 20 dp apart.
        Column(
            modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(20.dp)
        ) {
            // The card fill is primaryContainer at 30% alpha, so the dialog surface beneath shows
            // through and tints it.
            androidx.compose.material3.Surface(
                modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.3f)
            ) {
                androidx.compose.foundation.layout.Row(
                    modifier = androidx.compose.ui.Modifier.padding(16.dp),
                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
                    horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween
                ) {
                    androidx.compose.foundation.layout.Column(
                        horizontalAlignment = androidx.compose.ui.Alignment.Start,
                        verticalArrangement = androidx.compose.foundation.layout.Arrangement.Top
                    ) {
                        // count is passed as the format argument of the landadex_apks_count string
                        // resource, so the resource decides wording and plural form.
                        Text(
                            text = androidx.compose.ui.res.stringResource(R.string.landadex_apks_count, count),
                            style = MaterialTheme.typography.titleMedium,
                            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                            color = LocalDialogTextColor.current
                        )
                        // totalSize is a byte count; ApkFormatter.formatBytes turns it into
                        // readable text before it is inserted into landadex_apks_size.
                        Text(
                            text = androidx.compose.ui.res.stringResource(R.string.landadex_apks_size, app.pelbetix.manager.ui.component.landadex.apk.ApkFormatter.formatBytes(
                                bytes = totalSize
                            )),
                            style = MaterialTheme.typography.bodyMedium,
                            color = LocalDialogSecondaryTextColor.current
                        )
                    }
                    // A null contentDescription marks the icon as decorative, so accessibility
                    // services skip it.
                    Icon(
                        imageVector = icon,
                        contentDescription = null,
                        modifier = androidx.compose.ui.Modifier.size(40.dp),
                        tint = MaterialTheme.colorScheme.primary
                    )
                }
            }
            // When isEmpty is true, itemsContent is never invoked, even if it would emit items.
            if (isEmpty) {
                app.pelbetix.manager.ui.component.landadex.settings.EmptyState(
                    message = emptyMessage
                )
            } else {
                // Items are stacked 8 dp apart, and itemsContent runs with this inner Column as
                // its ColumnScope receiver.
                androidx.compose.foundation.layout.Column(
                    horizontalAlignment = androidx.compose.ui.Alignment.Start,
                    verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp)
                ) {
                    itemsContent()
                }
            }
        }
    }
}
