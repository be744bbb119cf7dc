/*
 * Exposes the edit's resetOptions as a callback taking an Int and a String.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatchEdit

private fun resetOptionsAction(edit: BatchPatchEdit): ((Int, String) -> Unit) = edit::resetOptions
