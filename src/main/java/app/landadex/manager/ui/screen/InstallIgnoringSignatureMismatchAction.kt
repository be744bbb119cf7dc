/*
 * Binds installIgnoringSignatureMismatch on an InstallViewModel into a () -> Unit callback that
 * runs it on each invocation.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.InstallViewModel

internal class InstallIgnoringSignatureMismatchAction(private val viewModel: InstallViewModel) : () -> Unit {
    override fun invoke() { viewModel.installIgnoringSignatureMismatch() }
}
