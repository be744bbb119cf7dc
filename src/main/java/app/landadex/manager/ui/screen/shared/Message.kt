/*
 * Bundles one message: text built on demand from a Context, a length flag, an optional action, and
 * a closed deferred.
 */
package app.landadex.manager.ui.screen.shared

import android.content.Context
import kotlinx.coroutines.CompletableDeferred

class Message(
    val text: (Context) -> String,
    val long: Boolean,
    val action: MessageAction? = null,
    val closed: CompletableDeferred<Unit> = CompletableDeferred(),
    val untilClosed: Boolean = false,
)
