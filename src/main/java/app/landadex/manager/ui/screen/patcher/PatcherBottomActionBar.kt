/*
 * Draws the patcher screen's bottom bar as one row of glass pill buttons that share the bar's
 * width. PatcherBottomActionBar turns its flags and the optional ResultButton into a set of
 * buttons, gathers their labels and asks labelsFitSlots once whether they fit; every button gets
 * that same answer. Each button goes through BarButton, which gives it a row weight and fades it
 * in if it appears after the first composition. PatcherActionButton then fixes the height and
 * hands everything to ActionGlassButton.
 */
package app.landadex.manager.ui.screen.patcher

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import app.landadex.manager.R
import app.landadex.manager.ui.screen.shared.ActionGlassButton
import app.landadex.manager.ui.screen.shared.BottomActionTone
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.GlassButtonDefaults
import app.landadex.manager.ui.screen.shared.autoMirrored
import app.landadex.manager.ui.screen.shared.labelsFitSlots
import app.landadex.manager.ui.screen.shared.rememberAccessibilityEnabled

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Article
import com.composables.icons.materialsymbols.rounded.Sports_esports
import com.composables.icons.materialsymbols.roundedfilled.Close
import com.composables.icons.materialsymbols.roundedfilled.Content_copy
import com.composables.icons.materialsymbols.roundedfilled.Home

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

/**
 * Fixed height used both for each bar slot and as the buttonHeight given to ActionGlassButton, so
 * slot and button stay the same height.
 */
internal val PatcherActionHeight = 56.dp

@Composable
fun PatcherBottomActionBar(
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = Defaults.spaceLarge,
    showCancel: Boolean = true,
    showHome: Boolean = true,
    showCopy: Boolean = false,
    showLogs: Boolean = false,
    button: ResultButton? = null,
    onCancel: () -> Unit = {},
    onHome: () -> Unit = {},
    onCopy: () -> Unit = {},
    onLogs: () -> Unit = {},
    onButtonClick: () -> Unit = {},
    onMiniGames: (() -> Unit)? = null
) {
    // True for two seconds after a copy click, and switches the copy button's tone to Highlight.
    var copied by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val accessibility = rememberAccessibilityEnabled()

    // Buttons present at first composition appear at once; later ones animate in
    var entered by remember { mutableStateOf(false) }
    // This effect runs only after the first composition has been applied. Buttons composed in that
    // first pass therefore see entered as false and skip the entry animation.
    LaunchedEffect(Unit) {
        entered = true
    }
    // The flag reaches BarButton as its entering switch. When accessibility is enabled it stays
    // false, so no button ever animates in.
    val showLabels = entered && !accessibility

    // Uses the same priority as the primary button below: a result button wins over cancel, and
    // cancel wins over logs. When none of them applies, the empty string keeps it out of segments.
    val primaryLabel = when {
        button != null -> stringResource(button.label)
        showCancel -> stringResource(android.R.string.cancel)
        showLogs -> stringResource(R.string.logs)
        else -> ""
    }
    val homeLabel = if (showHome) stringResource(R.string.home) else ""
    val copyLabel = if (showCopy) stringResource(android.R.string.copy) else ""
    val miniGamesLabel = if (onMiniGames != null) stringResource(R.string.mini_games_short) else ""

    // Holds only the labels of buttons that are actually shown, in row order. For example, cancel
    // plus home gives two entries. The list is rebuilt only when one of the four strings changes.
    val segments = remember(primaryLabel, homeLabel, copyLabel, miniGamesLabel) {
        listOf(primaryLabel, homeLabel, copyLabel, miniGamesLabel).filter { it.isNotEmpty() }
    }

    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // The bar is capped at contentMaxWidth and centred. labelsFitSlots measures the bar width
        // minus the padding on both sides; with 16dp padding and a 400dp cap, that is 368dp.
        // slotInsets also removes each button's own padding, icon and icon-label gap, leaving only
        // the room the text can use.
        val barWidth = maxWidth.coerceAtMost(Defaults.contentMaxWidth)
        val labelsFit = labelsFitSlots(
            labels = segments,
            style = GlassButtonDefaults.labelStyle,
            containerWidth = barWidth - horizontalPadding * 2,
            gap = Defaults.spaceMedium,
            slotInsets = GlassButtonDefaults.horizontalPadding * 2 +
                    GlassButtonDefaults.iconSize + GlassButtonDefaults.iconLabelSpacing
        )
        Row(
            modifier = Modifier
                .width(barWidth)
                .align(Alignment.Center)
                .padding(bottom = Defaults.spaceMedium)
                .padding(horizontal = horizontalPadding),
            horizontalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The row gets at most one primary button, chosen in this order.
            when {
                button != null -> BarButton(
                    onClick = onButtonClick,
                    icon = button.icon,
                    label = primaryLabel,
                    labelsFit = labelsFit,
                    showLabel = showLabels,
                    tone = button.tone,
                    busy = button.busy,
                )

                showCancel -> BarButton(
                    onClick = onCancel,
                    icon = MaterialSymbols.RoundedFilled.Close,
                    label = primaryLabel,
                    labelsFit = labelsFit,
                    showLabel = showLabels,
                    tone = BottomActionTone.Destructive,
                )

                showLogs -> BarButton(
                    onClick = onLogs,
                    icon = MaterialSymbols.Rounded.Article.autoMirrored,
                    label = primaryLabel,
                    labelsFit = labelsFit,
                    showLabel = showLabels
                )
            }

            if (showHome) {
                BarButton(
                    onClick = onHome,
                    icon = MaterialSymbols.RoundedFilled.Home,
                    label = homeLabel,
                    labelsFit = labelsFit,
                    showLabel = showLabels
                )
            }

            if (showCopy) {
                // Keyed on onCopy and scope so the same lambda is reused across recompositions.
                // Each click starts its own coroutine, so a second click within two seconds runs a
                // separate timer, and the first timer's reset still sets copied back to false.
                val onCopyClick = remember(onCopy, scope) {
                    {
                        onCopy()
                        scope.launch {
                            copied = true
                            delay(2.seconds)
                            copied = false
                        }
                        // Makes the lambda return Unit instead of the Job from launch, so it fits
                        // the () -> Unit onClick type.
                        Unit
                    }
                }
                BarButton(
                    onClick = onCopyClick,
                    icon = MaterialSymbols.RoundedFilled.Content_copy,
                    label = copyLabel,
                    labelsFit = labelsFit,
                    showLabel = showLabels,
                    tone = if (copied) BottomActionTone.Highlight else BottomActionTone.Neutral
                )
            }

            if (onMiniGames != null) {
                BarButton(
                    onClick = onMiniGames,
                    icon = MaterialSymbols.Rounded.Sports_esports,
                    label = miniGamesLabel,
                    labelsFit = labelsFit,
                    showLabel = showLabels
                )
            }
        }
    }
}

/**
 * Puts one button in a weighted, clipped slot of the row. The slot grows in only if showLabel was
 * true when the button was first composed.
 */
@Composable
private fun RowScope.BarButton(
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    labelsFit: Boolean,
    showLabel: Boolean,
    tone: BottomActionTone? = BottomActionTone.Neutral,
    busy: Boolean = false
) {
    // Read once, on first composition. Later changes to showLabel neither start nor stop the
    // animation for a button that is already present.
    val entering = remember { showLabel }
    // Entering buttons start at 0 and grow; buttons present from the start sit at 1 and never
    // animate.
    val entryFraction = remember { Animatable(if (entering) 0f else 1f) }
    // Runs once per button and moves entering buttons from 0 to 1 over 200 ms.
    LaunchedEffect(Unit) {
        if (entering) entryFraction.animateTo(1f, tween(durationMillis = 200))
    }
    val progress = entryFraction.value

    // As the weight climbs from 0.001 to 1, the other buttons shrink to make room. For example, at
    // 0.5 beside one other button, this slot gets a third of the width that is left after the gap.
    // clipToBounds hides the full-width button while its slot is still narrow. Alpha follows the
    // same fraction only for entering buttons.
    Box(
        modifier = Modifier
            // Weight must stay positive
            .weight(progress.coerceAtLeast(0.001f))
            .clipToBounds()
            .then(
                if (entering) Modifier.graphicsLayer { alpha = entryFraction.value } else Modifier
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Fills the slot at the fixed height and always asks for a label. Whether the text
        // actually fits is decided by labelsFit.
        PatcherActionButton(
            onClick = onClick,
            icon = icon,
            label = label,
            labelsFit = labelsFit,
            tone = tone,
            showLabel = true,
            busy = busy,
            modifier = Modifier
                .fillMaxWidth()
                .height(PatcherActionHeight),
        )
    }
}

/**
 * Forwards every argument to ActionGlassButton and pins buttonHeight to PatcherActionHeight. It is
 * public, so buttons outside the bar can match the bar's height.
 */
@Composable
fun PatcherActionButton(
    onClick: () -> Unit,
    icon: ImageVector,
    label: String,
    modifier: Modifier = Modifier,
    labelsFit: Boolean = false,
    tone: BottomActionTone? = BottomActionTone.Neutral,
    showLabel: Boolean = true,
    busy: Boolean = false,
    shape: Shape? = Defaults.pillShape,
    interactionSource: MutableInteractionSource? = null
) {
    ActionGlassButton(
        onClick = onClick,
        icon = icon,
        label = label,
        labelsFit = labelsFit,
        tone = tone,
        showLabel = showLabel,
        busy = busy,
        shape = shape,
        buttonHeight = PatcherActionHeight,
        modifier = modifier,
        interactionSource = interactionSource,
    )
}
