/*
 * Adds an optional home-screen card that opens the manager on tap and lets the user hide it. Swipe
 * and long press both only raise a local flag that shows a confirmation dialog. Confirming clears
 * the flag and calls onHideCard, so removing the card is left to the caller.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Widgets
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.SwipeAction
import app.landadex.manager.ui.screen.shared.SwipeableCardContainer
import app.landadex.manager.util.AppCardColorDefaults
import app.landadex.manager.util.settingsPath

fun LazyListScope.moreAppsCard(
    visible: Boolean,
    onOpenManager: () -> Unit,
    onHideCard: () -> Unit,
    keyPrefix: String = "",
) {
    // When hidden, no item is emitted at all, so the list holds no placeholder and no key for the
    // card.
    if (!visible) return

    // Lazy list keys must be unique, so the prefix separates repeated uses; for example, prefix
    // "top_" gives the key "top_more_apps".
    item(key = "${keyPrefix}more_apps") {
        // animateItem lets the card animate when it is inserted, removed or moved within the lazy
        // list.
        MoreAppsCard(
            onOpenManager = onOpenManager,
            onHideCard = onHideCard,
            modifier = Modifier.animateItem(),
        )
    }
}

@Composable
private fun MoreAppsCard(
    onOpenManager: () -> Unit,
    onHideCard: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The dialog flag is remembered locally, so it resets whenever the card leaves composition.
    var showHideDialog by remember { mutableStateOf(false) }
    val hideSwipeAction = rememberHideSwipeAction()

    // The end swipe never hides the card directly; it only opens the confirmation dialog.
    SwipeableCardContainer(
        modifier = modifier,
        endAction = SwipeAction(
            config = hideSwipeAction,
            onTrigger = remember { { showHideDialog = true } },
        ),
    ) {
        // Long press takes the same dialog path as the swipe and reuses the swipe label as its
        // accessibility label.
        AppCardLayout(
            gradientColors = AppCardColorDefaults.defaultGradientColors,
            onClick = onOpenManager,
            onLongClick = remember { { showHideDialog = true } },
            onLongClickLabel = hideSwipeAction.label,
        ) {
            AppCardContent(
                title = stringResource(R.string.home_more_apps_title),
                subtitle = AppCardLine(stringResource(R.string.home_more_apps_subtitle)),
            ) {
                Icon(
                    imageVector = Icons.Rounded.Widgets,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.size(34.dp),
                )
            }
        }
    }

    DialogHost(visible = showHideDialog) {
        // onConfirm is remembered with onHideCard as its key, so a new callback from the caller
        // replaces the stale one. The message embeds a location built by settingsPath from the
        // appearance and appearance-screens titles.
        ConfirmDialog(
            this,
            onDismiss = remember { { showHideDialog = false } },
            onConfirm = remember(onHideCard) {
                {
                    // The dialog is closed first; the card itself only disappears if the caller
                    // then passes visible as false.
                    showHideDialog = false
                    onHideCard()
                }
            },
            title = stringResource(R.string.home_more_apps_hide_title),
            confirmText = hideSwipeAction.label,
            message = stringResource(
                R.string.home_more_apps_hide_message,
                settingsPath(
                    intArrayOf(
                        R.string.appearance,
                        R.string.settings_appearance_screens,
                    ),
                ),
            ),
            isDestructive = false,
        )
    }
}
