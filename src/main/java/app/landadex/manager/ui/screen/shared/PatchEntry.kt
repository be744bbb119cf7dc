package app.landadex.manager.ui.screen.shared

/** A patch name with its option values and a dimmed flag. */
data class PatchEntry(
    val name: String,
    val options: Map<String, Any?>,
    val dimmed: Boolean,
)
