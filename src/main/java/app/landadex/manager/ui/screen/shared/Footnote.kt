/*
 * Builds small pieces of dialog content: a note line, a labelled group of rows, and an item row
 * for confirmations. All of them take their text colours from dialogTextColor and
 * dialogSecondaryTextColor rather than from the theme directly.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight

/** A small note under a dialog's content, its icon coloured by [tone]. */
@Composable
fun Footnote(
    text: String,
    modifier: Modifier = Modifier,
    tone: SemanticTone = SemanticTone.Neutral,
    icon: ImageVector? = null,
) {
    // Neutral uses the secondary text colour, and every other tone uses its accent. This colour
    // tints only the icon; the note text stays secondary for every tone.
    val color = if (tone == SemanticTone.Neutral) dialogSecondaryTextColor() else tone.accent
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
        verticalAlignment = Alignment.Top,
    ) {
        // Top alignment keeps the icon level with the first line when the text wraps. A null icon
        // leaves the text alone in the row.
        if (icon != null) Icon(icon, contentDescription = null, modifier = Modifier.size(Defaults.IconSizeSmall), tint = color)
        Text(text, style = MaterialTheme.typography.bodySmall, color = dialogSecondaryTextColor())
    }
}

/** A group of rows under an optional [label] with an optional [icon]. */
@Composable
fun LabeledSection(
    label: String?,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall)) {
        // A null label drops the heading row, and an icon alone shows nothing.
        if (label != null) {
            Row(horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall), verticalAlignment = Alignment.CenterVertically) {
                if (icon != null) Icon(icon, contentDescription = null, modifier = Modifier.size(Defaults.IconSizeSmall), tint = dialogSecondaryTextColor())
                Text(label, style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.SemiBold, color = dialogSecondaryTextColor())
            }
        }
        // The content runs inside this column, so its own children are also separated by
        // SpaceSmall gaps.
        content()
    }
}

/** One item a confirmation acts on: an icon, its name and an optional detail line. */
@Composable
fun DeleteListItem(
    icon: ImageVector,
    primary: String,
    detail: String? = null,
    modifier: Modifier = Modifier,
) {
    // detail comes before modifier in the parameter list, so a positional fourth argument would be
    // taken as detail. The icon keeps its default size.
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = Defaults.SpaceExtraSmall),
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceMedium),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = dialogSecondaryTextColor())
        // The weighted column takes the rest of the width. A null detail leaves only the name
        // line.
        Column(Modifier.weight(1f)) {
            Text(primary, style = MaterialTheme.typography.bodyLarge, color = dialogTextColor())
            detail?.let { Text(it, style = MaterialTheme.typography.bodySmall, color = dialogSecondaryTextColor()) }
        }
    }
}
