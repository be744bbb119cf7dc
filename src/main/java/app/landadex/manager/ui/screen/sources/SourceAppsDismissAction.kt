/*
 * Wraps dismissSourceAppsDialog as a no-argument function object. A caller can then pass dismissal
 * as a () -> Unit, with the new-app set, view model, source and outer callback fixed at
 * construction.
 */
package app.landadex.manager.ui.screen.sources

import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.ui.viewmodel.SourceAppsViewModel

// Runs the dialog's dismiss handler with the captured state.
class SourceAppsDismissAction(
    private val newApps: Set<String>,
    private val viewModel: SourceAppsViewModel,
    private val src: PatchBundleSource,
    private val onDismissRequest: () -> Unit
) : () -> Unit {
    override fun invoke() {
        dismissSourceAppsDialog(
            newApps = newApps,
            viewModel = viewModel,
            src = src,
            onDismissRequest = onDismissRequest
        )
    }
}
