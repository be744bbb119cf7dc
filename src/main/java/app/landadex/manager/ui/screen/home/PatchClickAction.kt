/*
 * Adapts a view model and a repatch callback into a no-argument click handler that delegates to
 * handlePatchClick.
 */
package app.landadex.manager.ui.screen.home

import app.landadex.manager.ui.viewmodel.InstalledAppInfoViewModel

/**
 * Forwards the patch button click to handlePatchClick.
 */
private class PatchClickAction(
    private val viewModel: InstalledAppInfoViewModel,
    private val onRepatch: (String) -> Unit,
) : () -> Unit {
    override fun invoke() = handlePatchClick(viewModel, onRepatch)
}
