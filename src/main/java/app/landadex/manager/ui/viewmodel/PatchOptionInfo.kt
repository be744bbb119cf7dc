package app.landadex.manager.ui.viewmodel

import app.landadex.patcher.patch.Option

/**
 * A patch together with the options it declares.
 *
 * @property patchName Name of the patch.
 * @property options Flattened list of `Option` entries declared for the patch.
 */
data class PatchOptionInfo(
    val patchName: String,
    val options: List<Option<*>>
)
