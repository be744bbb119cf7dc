package app.landadex.manager.ui.screen

import app.landadex.manager.ui.viewmodel.BatchPatchEdit

// (bundle index, patch list) -> whether select-all keeps universal patches
private fun selectAllHoldsUniversalAction(edit: BatchPatchEdit) = edit::selectAllHoldsUniversal
