/*
 * Renders a patch instruction in a full-width column capped at a maximum height, which scrolls
 * vertically once its content is taller than that cap. The text has its source indent removed only
 * when the instruction changes. It is drawn in bodySmall at reduced opacity, below a full-width
 * divider.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.landadex.manager.patcher.patch.withoutSourceIndent

/** Shows a patch instruction in bodySmall with its source indent removed, scrolling when taller than [maxHeight]. */
@Composable
fun ScrollableInstruction(
    instruction: String,
    modifier: Modifier = Modifier,
    maxHeight: Dp = 300.dp,
) {
    // The same scroll state is passed to both verticalScrollFade and verticalScroll below.
    val scrollState = rememberScrollState()
    // Keyed on instruction, so the indent is stripped again only when the text changes, not on
    // every recomposition.
    val text = remember(instruction) { instruction.withoutSourceIndent() }
    // The base line height of bodySmall, scaled by 1.4 below; for example, 16sp becomes 22.4sp.
    val lineHeight = MaterialTheme.typography.bodySmall.lineHeight

    // Modifier order matters here: heightIn caps the column before scrolling is applied, and
    // padding comes after verticalScroll, so it scrolls with the content.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(max = maxHeight)
            .verticalScrollFade(scrollState)
            .verticalScroll(scrollState)
            .padding(horizontal = Defaults.spaceMedium, vertical = Defaults.spaceSmall),
        verticalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
        horizontalAlignment = Alignment.Start
    ) {
        SettingsDivider(fullWidth = true)
        // The text is drawn at 70% of the onSurface alpha.
        Text(
            text = text,
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f),
            lineHeight = lineHeight * 1.4f,
        )
    }
}
