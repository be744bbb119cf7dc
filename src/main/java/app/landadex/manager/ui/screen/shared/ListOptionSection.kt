package app.landadex.manager.ui.screen.shared

import androidx.annotation.StringRes
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.vector.ImageVector

// One titled choice: `current` and `default` are compared with each option's `value` by `==`.
@Stable
class ListOptionSection(
    @StringRes val titleRes: Int,
    val icon: ImageVector,
    val current: Any?,
    private val default: Any?,
    val options: List<SortModeOption<Any?>>,
    val onSelect: (Any?) -> Unit,
) {
    /**
     * Throws NoSuchElementException when no option's value equals current.
     */
    val currentOption: SortModeOption<Any?> get() = options.first { it.value == current }
    /**
     * Uses the same == comparison as currentOption.
     */
    val isChanged: Boolean get() = current != default

    /** Selects the default value again. */
    fun reset() = onSelect(default)
}
