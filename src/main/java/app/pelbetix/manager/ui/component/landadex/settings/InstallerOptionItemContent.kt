/*
 * Renders one installer choice as a radio row and the detail block shown under it.
 * InstallerOptionItemContent dims the label and description when the option is disabled, then
 * hands the row to IconTextRow. InstallerOptionItemDetails collects up to two text items: the
 * entry's description and its availability reason. It draws the first as plain text and the second
 * as a tinted chip, optionally followed by a button that runs onAction.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.domain.installer.InstallerManager

@Composable
internal fun InstallerOptionItemContent(
    option: InstallerManager.Entry,
    description: String,
    enabled: Boolean,
    colors: ColorScheme,
    selected: Boolean,
) {
    val localColors = colors
    // A blank description becomes null, so IconTextRow gets no description rather than an empty
    // string.
    val supportingText = description.takeIf { it.isNotBlank() }
    val contentColor = if (enabled) {
        localColors.onSurface
    } else {
        // 0.38 alpha is the Material opacity for disabled content; the supporting colour below
        // uses the same factor.
        localColors.onSurface.copy(alpha = 0.38f)
    }
    val supportingColor = if (enabled) {
        localColors.onSurfaceVariant
    } else {
        localColors.onSurfaceVariant.copy(alpha = 0.38f)
    }

    // With onClick = null the RadioButton is not clickable by itself, so taps must be handled by
    // whatever wraps this row.
    IconTextRow(
        modifier = Modifier.padding(16.dp),
        leading = {
            RadioButton(
                selected = selected,
                onClick = null,
                enabled = enabled,
                colors = RadioButtonDefaults.colors(selectedColor = localColors.primary)
            )
        },
        text = option.label,
        description = supportingText,
        textStyle = MaterialTheme.typography.bodyMedium.copy(color = contentColor),
        descriptionStyle = MaterialTheme.typography.bodySmall.copy(color = supportingColor),
        content = null
    )
}

@Composable
internal fun InstallerOptionItemDetails(
    showAction: Boolean,
    option: InstallerManager.Entry,
    selected: Boolean,
    onAction: () -> Unit,
    context: Context,
) {
    val detailItems = buildList {
        // For the selected entry with the None token only the first line is kept, with trailing
        // dots and spaces trimmed: "Use default.\nMore text" becomes "Use default".
        val detail = option.description?.let { description ->
            if (selected && option.token == InstallerManager.Token.None) {
                description.substringBefore('\n').trimEnd('.', ' ')
            } else {
                description
            }
        }
        detail?.takeIf(String::isNotBlank)?.let(::add)
        // The reason is a string resource id resolved here; without a description it moves into
        // the first, plain-text slot.
        option.availability.reason?.let { add(stringResource(it)) }
    }

    // Nothing to show without details or an action button.
    if (detailItems.isEmpty() && !showAction) return

    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        detailItems.firstOrNull()?.let { item ->
            Text(
                text = item,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        // At most two items are ever added, so this second slot is the last.
        detailItems.getOrNull(1)?.let { item ->
            Surface(
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surfaceColorAtElevation(1.dp),
                tonalElevation = 0.dp
            ) {
                Text(
                    text = item,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
        if (showAction) {
            // The handler is remembered against onAction and context, so the button keeps the same
            // lambda across recompositions until either changes.
            val onClick = remember(onAction, context) { { onAction() } }
            TextButton(onClick = onClick) {
                Text(stringResource(R.string.open_settings))
            }
        }
    }
}
