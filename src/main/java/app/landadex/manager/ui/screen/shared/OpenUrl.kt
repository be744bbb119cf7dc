package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import app.landadex.manager.R
import org.koin.compose.koinInject

/**
 * Returns a callback that opens a URL, showing a message instead when it can't be opened.
 */
@Composable
fun rememberOpenUrl(): (String) -> Unit {
    val uriHandler = LocalUriHandler.current
    val messages = koinInject<UserMessages>()
    // Resolved here because the returned callback runs outside composition, where string resources
    // can't be read.
    val failure = stringResource(R.string.sources_management_failed_to_open_url)
    return remember(uriHandler, messages, failure) {
        fun(url: String) {
            try {
                uriHandler.openUri(url)
            } catch (_: Exception) {
                // Any exception from openUri becomes a user message instead of escaping the
                // caller.
                messages.show(failure)
            }
        }
    }
}
