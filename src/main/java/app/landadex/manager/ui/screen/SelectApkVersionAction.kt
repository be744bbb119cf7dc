/*
 * Binds the view model's selectApkVersion into a callback that receives a BundledAppTarget.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.domain.bundles.BundledAppTarget
import app.landadex.manager.ui.viewmodel.BatchPatcherViewModel

private fun selectApkVersionAction(viewModel: BatchPatcherViewModel): ((BundledAppTarget) -> Unit) = viewModel::selectApkVersion
