package app.landadex.manager.ui.screen.sources

import android.content.Context

/**
 * An action that delegates to [shareText] with the captured [context] and [link].
 */
class ShareTextAction(
    private val link: String,
    private val context: Context,
) : () -> Unit {
    /**
     * link and context are fixed when the action is built, so a different link needs a new action.
     */
    override fun invoke() {
        shareText(context, link)
    }
}
