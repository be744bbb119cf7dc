package app.landadex.manager.ui.screen.home

import androidx.compose.ui.graphics.vector.ImageVector
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Category

/**
 * One foldable header row in the patches list.
 *
 * @param key             stable identifier for this group of patches. Reused as part of
 *                        [foldKey].
 * @param title           header text shown over the group; may be null.
 * @param selectedCount   how many patches in the group are currently selected.
 * @param defaultExpanded fold state used when the user has not toggled the group; user
 *                        toggles live in [PatchFolds].
 */
internal data class PatchGroup(
    val key: String,
    val title: String?,
    val items: List<Any>,
    val icon: ImageVector = MaterialSymbols.Rounded.Category,
    val selectedCount: Int = 0,
    val defaultExpanded: Boolean = true,
)
