/*
 * Exposes updateOption as a callback taking an Int, two Strings and a nullable value.
 */
package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatchEdit

private fun updateOptionAction(edit: BatchPatchEdit): ((Int, String, String, Any?) -> Unit) = edit::updateOption
