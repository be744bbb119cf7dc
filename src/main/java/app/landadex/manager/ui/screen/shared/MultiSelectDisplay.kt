package app.landadex.manager.ui.screen.shared

/** Selection count, total, optional reorder action and the actions offered for a multi-selection. */
data class MultiSelectDisplay(
    val count: Int,
    val total: Int,
    val onReorder: (() -> Unit)?,
    val actions: List<SelectionAction>,
)
