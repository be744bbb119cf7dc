package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Delete
import com.composables.icons.materialsymbols.rounded.Info

/**
 * Yes/no confirmation.
 *
 * @param scope      dialog host this confirmation renders into.
 * @param title      dialog title.
 * @param confirmText primary button label.
 * @param onConfirm  confirm handler.
 * @param onDismiss  dismiss handler.
 * @param message    optional prose body.
 * @param isDestructive whether the primary action is destructive.
 * @param cancelText secondary button label (defaults to the system "Cancel" string).
 * @param extraContent composable slot rendered before the [items] group.
 * @param color      optional [Color] tinting the dialog.
 * @param items      primary list of items the action affects.
 * @param listTitle  optional title for the [items] list.
 * @param footnote   optional warning-style [Footnote] shown after the content.
 */
@Composable
fun ConfirmDialog(
    scope: DialogHostScope,
    title: String,
    confirmText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    message: CharSequence? = null,
    isDestructive: Boolean = true,
    cancelText: String = stringResource(android.R.string.cancel),
    extraContent: (@Composable () -> Unit)? = null,
    color: Color? = null,
    items: List<ConfirmItem> = emptyList(),
    listTitle: String? = null,
    footnote: String? = null
) {
    // The message is left out on purpose: it goes to AppDialog separately, so a dialog with only a
    // message still counts as having no body content.
    val hasContent = extraContent != null || items.isNotEmpty() || footnote != null
    // Cancel and any outside dismiss both call onDismiss, so the caller cannot tell them apart.
    scope.AppDialog(
        onDismissRequest = onDismiss,
        title = title,
        description = message,
        buttons = {
            AppDialogButtonRow(
                primaryText = confirmText,
                onPrimaryClick = onConfirm,
                secondaryText = cancelText,
                onSecondaryClick = onDismiss,
                isPrimaryDestructive = isDestructive
            )
        },
        color = color
    ) {
        // Returning early avoids emitting an empty spaced Column, so the dialog shows just the
        // title, message and buttons.
        if (!hasContent) return@AppDialog
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(Defaults.SpaceLarge),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Optional extra content shown above the items.
            extraContent?.invoke()
            // Items list (the main body).
            if (items.isNotEmpty()) {
                LabeledSection(
                    label = listTitle,
                    icon = if (listTitle != null) MaterialSymbols.Rounded.Delete else null
                ) {
                    // Items render in list order, each as a DeleteListItem, whatever kind of
                    // action is being confirmed.
                    items.forEach { item ->
                        DeleteListItem(icon = item.icon, primary = item.text, detail = item.detail)
                    }
                }
            }
            // Footnote — only shown when explicitly provided, always warning-toned.
            if (footnote != null) {
                Footnote(
                    text = footnote,
                    tone = SemanticTone.Warning,
                    icon = MaterialSymbols.Rounded.Info
                )
            }
        }
    }
}

/**
 * Subject header for `ConfirmDialog` variants. Renders a centered 64dp icon
 * (supplied by the caller) over a large, semi-bold, centered subject text.
 */
@Composable
fun ConfirmSubject(
    subject: String,
    icon: @Composable (Modifier) -> Unit
) {
    // There is no fillMaxWidth here, so the column is as wide as its widest child.
    Column(
        verticalArrangement = Arrangement.spacedBy(Defaults.SpaceLarge),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The caller's composable gets this modifier and must apply it to get the 64dp size.
        icon(Modifier.size(64.dp))
        Text(
            text = subject,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.SemiBold,
            color = dialogTextColor(),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Asks before downloading on a metered connection. Download calls onDownload, and Cancel or
 * dismiss calls onDismiss.
 */
@Composable
fun MeteredDownloadDialog(
    scope: DialogHostScope,
    title: String,
    onDownload: () -> Unit,
    onDismiss: () -> Unit
) {
    scope.AppDialog(
        onDismissRequest = onDismiss,
        title = title,
        buttons = {
            AppDialogButtonRow(
                primaryText = stringResource(R.string.download),
                onPrimaryClick = onDownload,
                secondaryText = stringResource(android.R.string.cancel),
                onSecondaryClick = onDismiss
            )
        }
    ) {
        // Static body explaining the metered-connection download.
        Text(
            text = stringResource(R.string.metered_download_message),
            color = dialogTextColor()
        )
    }
}
