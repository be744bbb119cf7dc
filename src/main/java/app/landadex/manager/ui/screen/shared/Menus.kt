package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBoxScope
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Check

/** The app's popup menu. */
@Composable
fun AppDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        shape = MaterialTheme.shapes.large,
        content = content,
    )
}

/** The menu under an exposed dropdown field, styled like [AppDropdownMenu]. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExposedDropdownMenuBoxScope.AppExposedDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // A plain dropdown inside the exposed box anchors to the box, under the field.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        shape = MaterialTheme.shapes.large,
        content = content,
    )
}

/** One menu entry; the [selected] one is marked with a check and bolder text. */
@Composable
fun AppDropdownMenuItem(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
) {
    DropdownMenuItem(
        text = { Text(text, fontWeight = if (selected) FontWeight.SemiBold else null) },
        onClick = onClick,
        modifier = modifier,
        trailingIcon = if (selected) {
            { Icon(MaterialSymbols.Rounded.Check, contentDescription = null) }
        } else null,
    )
}

/**
 * [value] while [visible]; once hidden, the last value seen while visible, so content that is
 * animating out keeps showing what it showed.
 */
@Composable
fun <T> rememberWhileVisible(visible: Boolean, value: T): T {
    val held = remember { mutableStateOf(value) }
    if (visible) held.value = value
    return held.value
}
