/*
 * Pastes clipboard text into the link state, reporting when nothing usable was pasted.
 */
package app.landadex.manager.ui.screen.sources

import android.content.Context

import androidx.compose.ui.platform.Clipboard

import app.landadex.manager.ui.screen.shared.UserMessages

internal suspend fun pasteLinkFromClipboard(
    clipboard: Clipboard,
    context: Context,
    state: RemoteLinksState,
    messages: UserMessages,
    noLinksMessage: String,
) {
    // Clips with no items become null; only item 0 is used.
    val clip = clipboard.getClipEntry()?.clipData?.takeIf { it.itemCount > 0 }
    val text = clip?.getItemAt(0)?.coerceToText(context)?.toString()

    // The message also shows when paste() returns false for the text.
    if (text == null || !state.paste(text)) {
        messages.show(noLinksMessage)
    }
}
