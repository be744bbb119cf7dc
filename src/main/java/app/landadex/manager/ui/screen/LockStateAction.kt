/*
 * Binds the edit's lockState into a function that maps each PatchInfo to its PatchLockState.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.manager.ui.viewmodel.BatchPatchEdit

private fun lockStateAction(edit: BatchPatchEdit): ((PatchInfo) -> PatchLockState) = edit::lockState
