package app.landadex.manager.ui.screen.home

import android.content.Context

import app.landadex.manager.R
import app.landadex.manager.util.toast

/**
 * Side-effect for the "Expert" badge on disabled-by-default patches: shows the
 * badge's tooltip text as a toast.
 */
internal class ExpertBadgeTooltipAction(private val context: Context) : () -> Unit {
    override fun invoke() {
        // The tooltip text is looked up on each click, not when the action is built.
        context.toast(context.getString(R.string.sources_patch_expert_badge_tooltip))
    }
}
