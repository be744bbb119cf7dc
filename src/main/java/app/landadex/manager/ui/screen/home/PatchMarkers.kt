package app.landadex.manager.ui.screen.home

internal data class PatchMarkers(
    val newPatches: Map<Any, Any>,
    val missingRequiredOptions: Map<Any, Any>,
    val customOptions: Map<Any, Any>,
    val unstableNotices: Set<Any>
)
