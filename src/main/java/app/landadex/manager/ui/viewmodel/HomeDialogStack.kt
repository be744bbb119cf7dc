package app.landadex.manager.ui.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The home screen's open dialogs, bottom to top: the one in front and those exposed by others
 * behind it.
 */
class HomeDialogStack {
    /** The open dialogs, the one in front last. */
    var entries by mutableStateOf<List<HomeDialog>>(emptyList())
        private set

    /** The dialog in front, or null when none is open. */
    val top: HomeDialog? get() = entries.lastOrNull()

    /** Shows [dialog] in front of the open ones (moving it there if it is open already). */
    fun open(dialog: HomeDialog) {
        entries = entries - dialog + dialog
    }

    /**
     * Moves the flow on to [dialog]: the flow's earlier dialogs close, app-info surfaces stay
     * behind it.
     */
    fun advanceTo(dialog: HomeDialog) {
        entries = entries.filter { it is HomeDialog.AppInfo && it != dialog } + dialog
    }

    /** Closes [dialog]. */
    fun close(dialog: HomeDialog) {
        entries = entries - dialog
    }

    /** Closes every dialog [which] selects, all of them by default. */
    fun closeAll(which: (HomeDialog) -> Boolean = { true }) {
        entries = entries.filterNot(which)
    }
}
