package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

// A floating pill bar of actions, with labels under the icons when they fit
// and icons only otherwise, plus a layout that places content between
// floating top and bottom bars.

/** Measures of the floating pill bar. */
internal val FloatingPillHeight = 64.dp
private val PillActionHeight = 52.dp
private val PillInset = 6.dp
private val PillSlotMaxWidth = 96.dp
private val PillLabelPadding = 4.dp
private val SelectedEdgeWidth = 1.dp

@Composable
fun FloatingPillBar(
    items: List<FloatingPillItem>,
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = rememberWindowSize().getContentPadding(),
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Horizontal)),
        contentAlignment = Alignment.Center,
    ) {
        Row(
            modifier = Modifier
                .contentColumn()
                .padding(horizontal = horizontalPadding)
                .windowInsetsPadding(WindowInsets.navigationBars.only(WindowInsetsSides.Bottom))
                .padding(bottom = Defaults.SpaceMedium),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // BoxWithConstraints reports the width inside the pill's
            // horizontal inset, which the label weights are fitted to.
            Surface(
                modifier = Modifier
                    .weight(1f, fill = false)
                    .widthIn(max = PillSlotMaxWidth * items.size + PillInset * 2)
                    .fillMaxWidth()
                    .height(FloatingPillHeight)
                    .glassFill(
                        GlassButtonDefaults.containerColor(),
                        CircleShape,
                    ),
                shape = CircleShape,
                color = Color.Transparent,
                border = CardBorder.of(GlassButtonDefaults.borderColor()),
            ) {
                BoxWithConstraints(modifier = Modifier.padding(horizontal = PillInset)) {
                    val labelWeights = pillLabelWeights(items.map { it.label }, maxWidth)
                    val anchors = remember { mutableStateMapOf<Int, IntRange>() }
                    // This is -1 when no item is selected. No anchor is stored under -1, so the
                    // indicator draws nothing.
                    val selectedIndex = items.indexOfFirst { it.selected == true }
                    // Declared before the Row so it draws beneath the actions. It is aligned
                    // absolutely to the left so its x offset matches positionInParent in both
                    // layout directions.
                    SelectionIndicator(
                        range = anchors[selectedIndex],
                        modifier = Modifier.align(AbsoluteAlignment.CenterLeft),
                    )
                    Row(
                        modifier = Modifier.fillMaxSize(),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        items.forEachIndexed { index, item ->
                            PillAction(
                                item = item,
                                weight = labelWeights?.get(index) ?: 1f,
                                showLabel = labelWeights != null,
                                modifier = Modifier.onPlaced { coordinates ->
                                    val left = coordinates.positionInParent().x.roundToInt()
                                    // The range is end-exclusive, so SelectionIndicator rebuilds
                                    // the width as last + 1 - first. A zero-width slot gives an
                                    // empty range and a zero width.
                                    anchors[index] = left until (left + coordinates.size.width)
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Weights for the pill slots when labels are shown under the icons, or `null`
 * for icon-only slots. Equal weights when every padded label fits an equal
 * slice of [maxWidth]; otherwise each slot gets its padded label width plus an
 * even share of the leftover width. `null` when the padded labels together
 * exceed [maxWidth] or there are no labels.
 */
@Composable
private fun pillLabelWeights(
    labels: List<String>,
    maxWidth: Dp,
): List<Float>? {
    val labelStyle = MaterialTheme.typography.labelSmall
    val labelWidths = rememberLabelWidths(labels, labelStyle)
    return remember(labelWidths, maxWidth) {
        // Returning before the division also avoids dividing maxWidth by zero slots.
        if (labels.isEmpty()) return@remember null
        val labelSlotWidth = labelWidths.map { it + PillLabelPadding * 2 }
        val contentWidth = labelSlotWidth.fold(0.dp) { total, width -> total + width }
        val slotWidth = maxWidth / labels.size

        // Equal weights when every padded label fits an equal slice. For example, maxWidth 300dp
        // over 3 labels gives 100dp slices, and padded labels of 48, 68 and 88dp all fit.
        if (labelSlotWidth.none { it > slotWidth }) return@remember labels.map { 1f }
        // Past this point some label is wider than its slice. If the padded labels together still
        // overflow, labels are dropped and the bar goes icon-only.
        if (contentWidth > maxWidth) return@remember null

        val extraWidth = maxWidth - contentWidth
        // Each slot gets its padded width plus an equal share of the spare width. For example,
        // maxWidth 240dp with padded labels 40, 60 and 110dp leaves 30dp spare, giving weights 50,
        // 70 and 120, which sum to maxWidth.
        labelSlotWidth.map { (it + extraWidth / labels.size).value }
    }
}

/**
 * Places [content] under floating [top] and [bottom] bars. The bars are
 * measured first and centred horizontally, the top one at the top edge and the
 * bottom one at the bottom edge; their heights are handed to [content]. With
 * [reportContentHeight] the layout is as tall as its content (at least the
 * bars' combined height), otherwise it fills the maximum height.
 */
@Composable
fun FloatingBarsLayout(
    modifier: Modifier = Modifier,
    top: @Composable () -> Unit = {},
    bottom: @Composable () -> Unit = {},
    reportContentHeight: Boolean = false,
    // Focus region for the bars and content; a new one is created when null.
    region: FloatingBarsRegion? = null,
    // Receives the top and bottom bar heights.
    content: @Composable BoxScope.(topHeight: Dp, bottomHeight: Dp) -> Unit,
) {
    // Reading the lambda through this state lets the remembered keyed content call the latest
    // content without being rebuilt.
    val currentContent = rememberUpdatedState(content)
    val focusManager = LocalFocusManager.current

    // Rebuilt when the focus manager or supplied region changes, which also rebuilds the keyed
    // content.
    val focus = remember(focusManager, region) { FloatingBarsFocus(focusManager, region) }
    // Keyed on reportContentHeight because that flag is passed into the content wrapper.
    val keyedContent = remember(reportContentHeight, focus) {
        HeightKeyedContent(currentContent, reportContentHeight, focus.content.modifier)
    }
    val keyedTop: @Composable () -> Unit = {
        Box(modifier = focus.top.modifier, contentAlignment = Alignment.TopCenter) { top() }
    }
    val keyedBottom: @Composable () -> Unit = {
        Box(modifier = focus.bottom.modifier, contentAlignment = Alignment.BottomCenter) { bottom() }
    }

    SubcomposeLayout(modifier = modifier) { constraints ->
        val barConstraints = constraints.copy(minWidth = 0, minHeight = 0)
        val topPlaceables = subcompose(FloatingBarsSlot.Top, keyedTop).map { it.measure(barConstraints) }
        val bottomPlaceables = subcompose(FloatingBarsSlot.Bottom, keyedBottom).map { it.measure(barConstraints) }
        val topHeight = topPlaceables.maxOfOrNull { it.height } ?: 0
        val bottomHeight = bottomPlaceables.maxOfOrNull { it.height } ?: 0

        // The content is composed after the bars because it is handed their measured heights.
        val contentPlaceables = subcompose(
            FloatingBarsSlot.Content,
            keyedContent.at(topHeight.toDp(), bottomHeight.toDp()),
        ).map { measurable ->
            val contentConstraints = if (reportContentHeight) constraints.copy(minHeight = 0) else constraints
            measurable.measure(contentConstraints)
        }

        val height = if (reportContentHeight) {
            (contentPlaceables.maxOfOrNull { it.height } ?: 0).coerceAtLeast(topHeight + bottomHeight)
        } else {
            constraints.maxHeight
        }

        layout(constraints.maxWidth, height) {
            // Content is placed first so the bars draw above it.
            contentPlaceables.forEach { it.place(0, 0) }
            // Centred horizontally. For example, a 300px bar in a 400px layout is placed at x =
            // 50.
            topPlaceables.forEach { it.place((constraints.maxWidth - it.width) / 2, 0) }
            bottomPlaceables.forEach {
                // Anchored to the bottom edge of the chosen height, whether that height comes from
                // the content or from maxHeight.
                it.place((constraints.maxWidth - it.width) / 2, height - it.height)
            }
        }
    }
}

/**
 * The sliding highlight under the selected pill. Driven by the measured anchor
 * range and spring-animated so it slides between tabs; draws nothing without a
 * range.
 */
@Composable
private fun SelectionIndicator(
    range: IntRange?,
    modifier: Modifier = Modifier,
) {
    // The early return skips the animation states, so a range that reappears starts at its target
    // instead of sliding in.
    range ?: return
    val spec = Animations.listSpring<Int>()
    val left by animateIntAsState(range.first, spec, label = "pill_indicator_left")
    // last is inclusive. For example, a range of 10 until 60 has last 59, giving a width of 50.
    val width by animateIntAsState(range.last + 1 - range.first, spec, label = "pill_indicator_width")
    val density = LocalDensity.current
    val tone = colors(BottomActionTone.Accent)
    Box(
        modifier = modifier
            .absoluteOffset { IntOffset(left, 0) }
            .width(with(density) { width.toDp() })
            .height(PillActionHeight)
            .background(tone.container, CircleShape)
            .border(SelectedEdgeWidth, tone.border, CircleShape),
    )
}

/**
 * Remembers a [FloatingBarsRegion] for the current focus manager, to pass to
 * [FloatingBarsLayout].
 */
@Composable
fun rememberFloatingBarsRegion(): FloatingBarsRegion {
    val focusManager = LocalFocusManager.current
    // A new region is created when the focus manager changes.
    return remember(focusManager) { FloatingBarsRegion(focusManager) }
}

/**
 * Shows [content] after a leading spacer of [spacing], animating it in and out
 * with the pill transitions.
 */
@Composable
fun AnimatedRowPill(
    visible: Boolean,
    spacing: Dp = Defaults.SpaceSmall,
    content: @Composable () -> Unit,
) {
    AnimatedVisibility(
        visible = visible,
        enter = Animations.pillEnter,
        exit = Animations.pillExit,
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The spacer sits inside the animated content so the gap appears and disappears with
            // it.
            Spacer(Modifier.width(spacing))
            content()
        }
    }
}

@Composable
private fun RowScope.PillAction(
    item: FloatingPillItem,
    weight: Float,
    showLabel: Boolean,
    modifier: Modifier = Modifier,
) {
    // Selected tabs take the accent tone.
    val effectiveTone = if (item.selected == true) BottomActionTone.Accent else item.tone
    val tone = colors(effectiveTone)
    // Toned actions that are not tabs sit on a filled, bordered background.
    val filled = item.selected == null && effectiveTone != BottomActionTone.Neutral
    val animatedContentColor by animateColorAsState(tone.content, label = "pill_action_content")
    // Falls back to the visible label when no separate description is given.
    val description = item.contentDescription ?: item.label
    // Icon-only slots show their description as a tooltip.
    val tooltipText = if (showLabel) null else description
    val interactionSource = remember { MutableInteractionSource() }
    val pillShape = rememberPressShape(interactionSource, CircleShape)
    IconTooltip(tooltipText, item.modifier.then(modifier).weight(weight)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(PillActionHeight)
                .pressScale(interactionSource, enabled = !filled, label = "pill_action_press_scale")
                .clip(pillShape)
                .then(
                    if (filled) Modifier
                        .background(tone.container, pillShape)
                        .border(SelectedEdgeWidth, tone.border, pillShape)
                    else Modifier,
                )
                .clickable(
                    interactionSource = interactionSource,
                    indication = shapedIndication(pillShape),
                    role = if (item.selected != null) Role.Tab else Role.Button,
                    onClick = rememberHapticClick(item.onClick),
                )
                .semantics {
                    contentDescription = description
                    item.stateDescription?.let { stateDescription = it }
                    // Selection state is only set for tabs. Buttons leave it unset.
                    item.selected?.let { selected = it }
                },
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                item.icon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = animatedContentColor,
            )
            if (showLabel) {
                Text(
                    text = item.label,
                    modifier = Modifier.padding(horizontal = PillLabelPadding).clearAndSetSemantics { },
                    color = animatedContentColor,
                    maxLines = 1,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
    }
}

/** The parts [FloatingBarsLayout] composes, in composition order. */
private enum class FloatingBarsSlot { Top, Bottom, Content }
