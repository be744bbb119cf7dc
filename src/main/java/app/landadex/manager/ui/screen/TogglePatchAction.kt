/*
 * Binds togglePatch on the edit as a callback taking an Int and a String.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatchEdit

private fun togglePatchAction(edit: BatchPatchEdit): ((Int, String) -> Unit) = edit::togglePatch
