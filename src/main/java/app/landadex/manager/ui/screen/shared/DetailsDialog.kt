/*
 * Builds a details dialog on a shared list-dialog frame. DetailsDialog passes its header, accent
 * background and a scrolling body to ListDialog, and hands the close text and extra actions to
 * DetailsFooter. The footer puts a close action in front of the caller's actions, then shows them
 * as a horizontal row or a vertical stack depending on whether actionsFitInRow accepts them at the
 * measured width. DetailsBody wraps the caller's column content in a scroll column with medium
 * spacing.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R

@Composable
fun DialogHostScope.DetailsDialog(
    onDismiss: () -> Unit,
    icon: @Composable (Modifier) -> Unit,
    title: String,
    subtitle: String,
    accent: Color,
    actions: List<DialogAction> = emptyList(),
    closeText: String = stringResource(R.string.close),
    content: @Composable (ColumnScope.() -> Unit)
) {
    // The DialogHostScope receiver is passed as the dialog state, so this can only be called
    // inside that scope. The body gets weight(1f) so it takes the height left between header and
    // footer.
    ListDialog(
        dialogState = this,
        onDismissRequest = onDismiss,
        header = {
            ListDialogHeader(
                icon = icon,
                title = title,
                subtitle = subtitle
            )
        },
        bottomBar = {
            DetailsFooter(
                closeText = closeText,
                onDismiss = onDismiss,
                actions = actions
            )
        },
        background = accent,
        content = {
            DetailsBody(
                modifier = Modifier.weight(1f),
                content = content
            )
        }
    )
}

@Composable
fun DetailsFooter(
    closeText: String,
    onDismiss: () -> Unit,
    actions: List<DialogAction>
) {
    val closeAction = DialogAction(
        text = closeText,
        onClick = onDismiss,
        emphasis = DialogActionEmphasis.Outlined
    )
    // Actions without an explicit emphasis are shown outlined, like the close button
    val extraActions = actions.map { action ->
        if (action.emphasis == DialogActionEmphasis.Auto) {
            action.copy(emphasis = DialogActionEmphasis.Outlined)
        } else {
            action
        }
    }
    // BoxWithConstraints supplies maxWidth, so the layout choice follows the width the footer
    // actually gets. With actions A and B, the row reads Close, A, B, while the stack reads A, B,
    // Close.
    BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
        val rowActions = listOf(closeAction) + extraActions
        if (actionsFitInRow(rowActions, maxWidth)) {
            AppDialogActions(rowActions, layout = DialogButtonLayout.Horizontal)
        } else {
            // Stacked layout puts the close button last
            AppDialogActions(extraActions + closeAction, layout = DialogButtonLayout.Vertical)
        }
    }
}

@Composable
fun DetailsBody(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    DialogScrollColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
        content = content
    )
}
