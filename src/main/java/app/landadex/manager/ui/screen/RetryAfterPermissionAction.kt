/*
 * Invoking this callback makes the PatcherViewModel retry via retryAfterPermission, with no
 * arguments passed.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.PatcherViewModel

internal class RetryAfterPermissionAction(private val viewModel: PatcherViewModel) : () -> Unit {
    override fun invoke() { viewModel.retryAfterPermission() }
}
