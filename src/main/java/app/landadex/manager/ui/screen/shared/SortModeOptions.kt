/*
 * Shows a dropdown of sort options and marks the current one. A tap reports the option's value
 * through onSelect and then closes the menu through onDismiss.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable

@Composable
fun <T> SortModeMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    selected: T,
    options: List<SortModeOption<T>>,
    onSelect: (T) -> Unit
) {
    // The checkmark is compared against visibleSelected, not against selected directly.
    val visibleSelected = rememberWhileVisible(expanded, selected)

    AppDropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss
    ) {
        options.forEach { option ->
            AppDropdownMenuItem(
                text = option.title,
                onClick = {
                    onSelect(option.value)
                    onDismiss()
                },
                selected = option.value == visibleSelected
            )
        }
    }
}
