@file:JvmName("ListReorderKt")

package app.landadex.manager.ui.screen.shared

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Check
import com.composables.icons.materialsymbols.rounded.Close
import com.composables.icons.materialsymbols.rounded.History
import org.koin.compose.koinInject

/**
 * The reorder-mode title-bar actions: optional Reset (behind a confirm dialog), optional Cancel, and
 * the primary "done" checkmark.
 *
 * Intended for a tab host's header actions while reordering. See [ListReorder] for the meaning of the
 * reset and cancel callbacks.
 */
@Composable
fun ReorderHeaderActions(reorder: ListReorder) {
    val messages: UserMessages = koinInject()
    // The checkmark and system back share this one wrapped callback, so both commit the same way.
    val done = messages.confirming(stringResource(R.string.reorder_done), reorder.onDone)
    val reset = reorder.onReset?.let {
        // When onReset is null there is no callback, which hides both the Reset button and its
        // dialog.
        messages.confirming(stringResource(R.string.reset_order_done), it)
    }

    // rememberSaveable keeps the confirm dialog open across configuration changes and state
    // restoration.
    val showResetConfirm = rememberSaveable { mutableStateOf(false) }

    // System back cancels the mode when a cancel action exists; otherwise it commits like the checkmark.
    BackHandler(onBack = reorder.onCancel ?: done)

    // The saved flag can outlive onReset, so the dialog also requires a reset callback before it
    // opens.
    DialogHost(visible = showResetConfirm.value && reset != null) {
        // Confirm closes the dialog before it runs the reset.
        ConfirmDialog(
            scope = this,
            onDismiss = { showResetConfirm.value = false },
            onConfirm = {
                showResetConfirm.value = false
                reset?.invoke()
            },
            title = stringResource(R.string.reset_order_confirm_title),
            confirmText = stringResource(R.string.reset_order),
            message = stringResource(R.string.reset_order_confirm_message)
        )
    }

    if (reset != null) {
        TitleAction(
            icon = MaterialSymbols.Rounded.History,
            contentDescription = stringResource(R.string.reset_order),
            onClick = { showResetConfirm.value = true },
            style = TitleActionStyle.Destructive
        )
    }

    reorder.onCancel?.let { cancel ->
        TitleAction(
            icon = MaterialSymbols.Rounded.Close,
            contentDescription = stringResource(android.R.string.cancel),
            onClick = cancel,
            style = TitleActionStyle.Neutral
        )
    }

    // The checkmark is always shown, after the optional Reset and Cancel.
    TitleAction(
        icon = MaterialSymbols.Rounded.Check,
        contentDescription = stringResource(R.string.done),
        onClick = done,
        style = TitleActionStyle.Accent
    )
}
