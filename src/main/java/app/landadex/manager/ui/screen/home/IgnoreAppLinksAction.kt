package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.InstalledAppInfoViewModel

/**
 * Banner action that ignores App Links for the installed app.
 */
private class IgnoreAppLinksAction(
    private val viewModel: InstalledAppInfoViewModel,
) : () -> Unit {
    /**
     * Holds no state of its own; every call goes straight to the view model.
     */
    override fun invoke() = viewModel.ignoreAppLinks()
}
