package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatchEdit

// (bundle index, patch list) -> Unit
private fun deselectAllAction(edit: BatchPatchEdit) = edit::deselectAll
