/*
 * Gives rows in a settings column corner shapes drawn from a shared SegmentRegistry. SettingsGroup
 * makes one registry per group, provides it through LocalSegmentRegistry and reports the column's
 * placement to it. Each row then calls rowShape, which records its leaving flag after every
 * composition, drops the row when it leaves composition, and returns a shape whose corners ask the
 * registry for that row's values.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonGroupDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onPlaced

val SegmentGap = ButtonGroupDefaults.ConnectedSpaceBetween

/** Space between blocks of rows in a dialog's list. */
val DialogListSpacing = Defaults.SpaceMedium

private val SegmentBlockGap = DialogListSpacing

/**
 * The padding is the block gap minus the segment gap, so with the usual gap added the total is
 * SegmentBlockGap; false leaves the modifier unchanged.
 */
fun Modifier.endsBlock(endsBlock: Boolean = true): Modifier =
    if (endsBlock) padding(bottom = SegmentBlockGap - SegmentGap) else this

/**
 * Null by default, so code outside a SettingsGroup finds no registry.
 */
val LocalSegmentRegistry = staticCompositionLocalOf<SegmentRegistry?> { null }

val LocalRowLeaving = compositionLocalOf { false }

@Composable
fun SettingsGroup(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Remembered so the row records survive recomposition.
    val registry = remember { SegmentRegistry() }

    CompositionLocalProvider(LocalSegmentRegistry provides registry) {
        SearchableGroupColumn(
            modifier = modifier
                .fillMaxWidth()
                .onPlaced(registry::placeGroup),
            content = content
        )
    }
}

@Composable
internal fun SegmentRegistry.rowShape(
    row: Any,
    isLeaving: Boolean
): CornerBasedShape {
    SideEffect { this@rowShape.setLeaving(row, isLeaving) }
    DisposableEffect(this, row) { onDispose { this@rowShape.remove(row) } }

    // Rebuilt only when the registry or row changes; the corner lambdas query the registry later,
    // not here.
    return remember(this, row) {
        RoundedCornerShape(
            topStart = PlacedCorner { this@rowShape.shape(row).topStart },
            topEnd = PlacedCorner { this@rowShape.shape(row).topEnd },
            bottomEnd = PlacedCorner { this@rowShape.shape(row).bottomEnd },
            bottomStart = PlacedCorner { this@rowShape.shape(row).bottomStart }
        )
    }
}
