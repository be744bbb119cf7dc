/*
 * Builds the home screen's alert notifications: a fixed list of alerts derived from UI state, each
 * drawn as a status card, and an overlay that piles the visible, unsnoozed ones into a stack the
 * user can drag open. homeAlerts turns HomeNotificationsUi into HomeAlert entries with keys,
 * revisions and card composables. rememberHomeAlerts pairs them with a saveable map from snoozed
 * keys to revisions, which it restores from and writes back to a preference. NotificationsOverlay
 * filters through that map and keeps per-card animation state in a remembered StackCards. It lays
 * out cards, a tap strip and fold controls in one custom Layout whose geometry follows the
 * vertical drag offset, and a sideways swipe on a card snoozes its alert.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.AnchoredDraggableDefaults
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp

import app.landadex.manager.R
import app.landadex.manager.domain.bundles.PatchBundleSource
import app.landadex.manager.domain.manager.base.Preference
import app.landadex.manager.domain.repository.PatchBundleRepository
import app.landadex.manager.ui.screen.shared.AnimatedRowPill
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.BundleIcon
import app.landadex.manager.ui.screen.shared.CardBorder
import app.landadex.manager.ui.screen.shared.CounterBadge
import app.landadex.manager.ui.screen.shared.CrossfadeText
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.ForwardChevronIcon
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.StatusCircleIcon
import app.landadex.manager.ui.screen.shared.WavyProgressRing
import app.landadex.manager.ui.screen.shared.autoMirrored
import app.landadex.manager.ui.screen.shared.contentPadding
import app.landadex.manager.ui.screen.shared.rememberLatest
import app.landadex.manager.ui.screen.shared.rememberSourcesByUid
import app.landadex.manager.ui.screen.shared.rememberWindowSize
import app.landadex.manager.ui.viewmodel.BundleUpdateStatus
import app.landadex.manager.util.formatMegabytes

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Auto_fix_high
import com.composables.icons.materialsymbols.rounded.Block
import com.composables.icons.materialsymbols.rounded.Check
import com.composables.icons.materialsymbols.rounded.Cloud_off
import com.composables.icons.materialsymbols.rounded.Download
import com.composables.icons.materialsymbols.rounded.Error
import com.composables.icons.materialsymbols.rounded.Expand_less
import com.composables.icons.materialsymbols.rounded.Expand_more
import com.composables.icons.materialsymbols.rounded.Playlist_add
import com.composables.icons.materialsymbols.rounded.Sync
import com.composables.icons.materialsymbols.rounded.System_update
import com.composables.icons.materialsymbols.rounded.Update
import com.composables.icons.materialsymbols.rounded.Warning

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

/**
 * Gap added below every card's measured height; the overlay takes it off once again when it
 * reports its height and when it places the controls.
 */
private val AlertSpacing = 8.dp

/** Vertical offset applied per stacked card, and the matching horizontal inset. */
private val StackPeekStep = 6.dp

/**
 * Per level of depth, the folded scale shrinks the gutter-padded width of a card by this much on
 * each side.
 */
private val StackPeekInset = 12.dp

/** A swipe must pass 40% of the distance to the next anchor to clear the card. */
private val SwipeAwayThreshold: (Float) -> Float = { it * 0.4f }

/** Clips drawing above the layout's top edge; sides and bottom stay open. */
private fun Modifier.clipAbove(): Modifier = drawWithContent {
    // The clip reaches one full width past both sides, so a card dragged sideways is still drawn
    // while it slides off.
    val left = -size.width
    val right = size.width * 2
    // The draw size is saved here and put back in the finally block, together with the canvas
    // state.
    val prev = drawContext.size
    drawContext.canvas.save()
    try {
        // Top edge at 0 and bottom at Float.MAX_VALUE: a card pulled upward by its exit gap is
        // hidden above the overlay, while peeking cards and controls below it still show.
        drawContext.transform.clipRect(left, 0f, right, Float.MAX_VALUE, ClipOp.Intersect)
        drawContent()
    } finally {
        // Restoring in finally keeps the clip from leaking into later drawing if drawContent
        // throws.
        drawContext.canvas.restore()
        drawContext.size = prev
    }
}

/**
 * Hosts one stacked card. It drives the card's presence animation from raised, reports a swipe
 * that settles at either side through onSwiped, and rebuilds the swipe anchors at minus and plus
 * the measured width whenever the size changes. Dragging is enabled only while the alert is raised
 * and snoozable. onSizeChanged comes before the padding, so the swipe distance includes both
 * gutters.
 */
@Composable
private fun StackCardSlot(
    card: StackCard,
    /** Whether the card's alert is currently in the stack. */
    raised: Boolean,
    gutter: Dp,
    onSwiped: () -> Unit,
) {
    /** Fade the card in while raised; once lowered it fades out and is marked gone. */
    LaunchedEffect(raised) {
        // Launched as a child coroutine, so card.raised() runs alongside the presence animation
        // below instead of holding it back.
        if (raised) launch { card.raised() }
        card.presence.animateTo(
            if (raised) 1f else 0f, Animations.defaultTween(easing = FastOutSlowInEasing)
        )
        // Reached only after the fade-out finishes; if raised flips back first, the effect
        // restarts, the animation is cancelled and gone is not set.
        if (!raised) card.gone = true
    }
    /** Swiping the card off to either side snoozes it. */
    val currentOnSwiped = rememberUpdatedState(onSwiped)
    LaunchedEffect(card) {
        // snapshotFlow emits only when the settled value changes, so the callback fires once for
        // each arrival at a side anchor, not on every frame spent there.
        snapshotFlow { card.swipe.settledValue }
            .collect { settled ->
                if (settled == SwipeAnchor.Start || settled == SwipeAnchor.End) {
                    currentOnSwiped.value()
                }
            }
    }
    Box(
        Modifier
            .onSizeChanged { size ->
                card.width = size.width
                val width = size.width.toFloat()
                // With anchors at -width, 0 and width, a settled swipe moves the card exactly its
                // own width off screen. Updating them on each resize keeps them in step with the
                // measured width.
                card.swipe.updateAnchors(
                    DraggableAnchors {
                        SwipeAnchor.Start at -width
                        SwipeAnchor.Rest at 0f
                        SwipeAnchor.End at width
                    }
                )
            }
            .anchoredDraggable(
                state = card.swipe,
                orientation = Orientation.Horizontal,
                enabled = raised && card.alert.snoozable,
                flingBehavior = AnchoredDraggableDefaults
                    .flingBehavior(
                        card.swipe,
                        positionalThreshold = SwipeAwayThreshold,
                        animationSpec = Animations.defaultTween()
                    )
            )
            .padding(horizontal = gutter),
        contentAlignment = Alignment.TopStart
    ) { card.alert.card() }
}

/** Wavy progress ring around a status leading icon. */
@Composable
fun ProgressRing(progress: Float?, content: @Composable () -> Unit) {
    // A null progress still animates the fraction toward 0 but passes null to the ring. Otherwise
    // the ring gets a lambda, so the animated value is read only when the ring calls it.
    val fraction by animateFloatAsState(
        targetValue = progress ?: 0f,
        animationSpec = spring(stiffness = Spring.StiffnessMediumLow, visibilityThreshold = 0.001f),
        label = "statusRingProgress"
    )
    // Sized to StatusLeadingSize, the same size as StatusDisc, so ring and disc leading icons take
    // the same room. The content is drawn after the ring, on top of it.
    Box(
        Modifier.size(StatusLeadingSize),
        contentAlignment = Alignment.Center,
    ) {
        WavyProgressRing(
            progress?.let { { fraction } },
            10.dp,
            Modifier.matchParentSize(),
            null,
            strokeWidth = 3.5.dp,
        )
        content()
    }
}

/** Renders the visible, unsnoozed alerts as a stack that folds and unfolds by dragging. */
@Composable
fun NotificationsOverlay(
    alerts: HomeAlerts,
    modifier: Modifier = Modifier,
    showAllAlerts: Boolean = true,
    onHeightChanged: (Dp) -> Unit = {},
) {
    /** Vertical drag position between the folded and unfolded stack. */
    val stackOffset = rememberSaveable(saver = AnchoredDraggableState.Saver()) {
        // Starts folded and is saved across recreation by the state's Saver; its anchors are set
        // during measurement below.
        AnchoredDraggableState(StackFold.Folded)
    }
    // Read from targetValue, so the chip switches to its collapse label as soon as a drag or
    // animation heads for Unfolded, before it arrives.
    val expanded = stackOffset.targetValue == StackFold.Unfolded
    val scope = rememberCoroutineScope()
    // Keeps alerts that are visible and not snoozed; when showAllAlerts is false, only passing
    // alerts remain.
    val shown = alerts.all
        .filter { it.visible && !alerts.isSnoozed(it) && (showAllAlerts || it.passing) }
    val activeKeys = shown.mapTo(HashSet()) { it.key }

    /** Number of alerts stacked behind the first one. */
    val stacked = shown.size - 1
    // With one or no alert shown (stacked is -1 when none), there is nothing to unfold, so the
    // stack is animated back to Folded; the vertical drag is also disabled then.
    LaunchedEffect(stacked) {
        if (stacked <= 0) {
            stackOffset.animateTo(StackFold.Folded, Animations.defaultTween())
        }
    }
    // Goes from 0 to 1 while anything is stacked behind the first card; the layout scales the room
    // kept for the controls by it.
    val controlsPresence by animateFloatAsState(
        targetValue = if (stacked > 0) 1f else 0f,
        animationSpec = Animations.defaultTween(),
        label = "alert_controls_room"
    )
    // Remembered so per-card animation state lasts across recompositions. update gets every alert,
    // not only the shown ones. Each card adds one slot Box, so cards[i] matches measurables[0][i]
    // in the layout.
    val stack = remember { StackCards() }
    val cards = stack.update(alerts.all, activeKeys)
    val density = LocalDensity.current
    val region = rememberWindowSize().contentPadding

    // animateTo suspends, so click and tap handlers start it in the composition's coroutine scope.
    fun foldTo(value: StackFold) {
        scope.launch { stackOffset.animateTo(value, Animations.defaultTween()) }
    }

    // The three content lambdas become measurables[0] (card slots), [1] (tap strip) and [2] (stack
    // controls). The reported height is the layout height minus one AlertSpacing, floored at zero.
    Layout(
        contents = listOf<@Composable () -> Unit>(
            {
                cards.forEach { card ->
                    key(card) {
                        // Cards outside activeKeys stay composed with raised false, so they can
                        // fade out before the stack marks them gone.
                        StackCardSlot(card = card, raised = card.key in activeKeys, gutter = region) {
                            alerts.snooze(card.alert)
                        }
                    }
                }
            },
            {
                // Tap strip placed over the peeking edge of the folded stack; a tap anywhere on it
                // unfolds the stack.
                Box(Modifier.pointerInput(Unit) { detectTapGestures { foldTo(StackFold.Unfolded) } })
            },
            {
                AlertStackControls(
                    count = stacked,
                    padding = region,
                    expanded = expanded,
                    onClick = {
                        foldTo(
                            if (expanded) StackFold.Folded
                            else StackFold.Unfolded
                        )
                    }
                )
            },
        ),
        modifier = modifier
            .clipAbove()
            .anchoredDraggable(
                state = stackOffset,
                orientation = Orientation.Vertical,
                enabled = stacked > 0,
                flingBehavior = AnchoredDraggableDefaults
                    .flingBehavior(stackOffset, animationSpec = Animations.defaultTween())
            )
            .onSizeChanged { size ->
                onHeightChanged(
                    with(density) { (size.height - AlertSpacing.roundToPx()).coerceAtLeast(0).toDp() }
                )
            }
    ) { measurables, constraints ->
        val spacingPx = AlertSpacing.roundToPx()
        // Only minHeight is dropped, so cards and controls take their natural height at the given
        // width.
        val cardConstraints = constraints.copy(minHeight = 0)

        val cardPlaceables = measurables[0].map { it.measure(cardConstraints) }
        val controlPlaceables = measurables[2].map { it.measure(cardConstraints) }

        /** Unfolding reveals every active card below the first one. */
        val visiblePlaceables = cards.indices
            .filter { cards[it].key in activeKeys }
            .map { cardPlaceables[it].height + spacingPx }
        // Unfold distance is the height of every active card plus its spacing, minus the first
        // card, which is already showing. Example: heights 100, 80 and 60 with spacing 20 give
        // 120+100+80 minus 120, so 180 px.
        val maxExpandHeight = visiblePlaceables.sum() - (visiblePlaceables.firstOrNull() ?: 0)
        val maxOffsetPx = maxExpandHeight.toFloat()
        // Anchors are updated only when the Unfolded position moves, not on every measure pass.
        if (stackOffset.anchors.positionOf(StackFold.Unfolded) != maxOffsetPx) {
            stackOffset.updateAnchors(
                DraggableAnchors {
                    StackFold.Folded at 0f
                    StackFold.Unfolded at maxOffsetPx
                }
            )
        }
        // Example: an offset of 90 with a maximum of 180 gives 0.5. A NaN offset, as before
        // anchors exist, counts as 0, and a zero maximum keeps the stack folded.
        val expandFraction = if (maxOffsetPx > 0f) {
            ((stackOffset.offset.takeUnless { it.isNaN() } ?: 0f) / maxOffsetPx).coerceIn(0f, 1f)
        } else 0f

        /** Per card: its visibility, the visible weight above it, and its unfolded top. */
        var collapsePx = 0f
        // Sum of presence above each card; with fully present cards it equals the card's depth in
        // the folded stack.
        var restingFraction = 0f
        // weightedHeight and visibleWeight blend front to back: each card weighs its alpha times
        // the product of one minus the alphas of the cards before it.
        var weightedHeight = 0f
        var visibleWeight = 0f
        var maxAlive = 0f
        // Share of weight not yet taken by cards in front; a fully present card sets it to zero,
        // so cards behind it add no folded height.
        var accumulate = 1f
        val aliveAlphas = FloatArray(cards.size)
        val underneathAlpha = FloatArray(cards.size)
        val belowCollapsePx = FloatArray(cards.size)
        cards.forEachIndexed { i, card ->
            val cardHeight = cardPlaceables[i].height + spacingPx
            // A card fades both as its presence drops and as its swipe progresses.
            aliveAlphas[i] = card.presence.value * (1f - card.swiped)
            underneathAlpha[i] = restingFraction
            belowCollapsePx[i] = collapsePx
            // Example, spacing included in heights: a first card at alpha 0.5 and 100 px and a
            // second at alpha 1 and 80 px give 50 plus 0.5 times 80, so 90.
            weightedHeight += accumulate * aliveAlphas[i] * cardHeight
            visibleWeight += accumulate * aliveAlphas[i]
            maxAlive = maxOf(maxAlive, aliveAlphas[i])
            // Running unfolded top: belowCollapsePx[i] is where card i sits when the stack is
            // open.
            collapsePx += cardHeight * aliveAlphas[i]
            accumulate *= 1f - aliveAlphas[i]
            restingFraction += aliveAlphas[i]
        }
        // visibleWeight is never below maxAlive. Dividing gives an average height, and scaling by
        // the strongest alpha lets the folded height follow the card that is most present.
        // Example: two cards at 0.5 with heights 100 and 80 give 70 times 0.5 over 0.75, about
        // 46.7.
        val collapsedHeightFull =
            if (visibleWeight > maxAlive) weightedHeight * (maxAlive / visibleWeight) else weightedHeight
        /** Folded, deeper cards peek out below the first one, narrower and fainter;
         *  unfolding moves each card to its place in the list. */
        val peek = StackPeekStep.toPx()
        val inset = StackPeekInset.toPx()
        val gutterPx = region.toPx()
        // Folded bottom edge of the front card without its spacing; deeper cards line up their
        // bottoms just below it.
        val expandedHeight = collapsedHeightFull - spacingPx
        // Height of the peek strip: the number of cards beyond the first, capped at two, times the
        // peek step, shrinking to zero as the stack opens. Four present cards give a depth of two,
        // so 12 dp when folded.
        val shadowWidth = (restingFraction - 1f).coerceIn(0f, 2f) * peek * (1f - expandFraction)
        val cardOffsets = IntArray(cards.size)
        val cardScales = FloatArray(cards.size)
        val cardAlphas = FloatArray(cards.size)
        cards.forEachIndexed { i, card ->
            val placeable = cardPlaceables[i]
            val exit = card.presence.value
            // Cards deeper than two share the third folded position.
            val depth = underneathAlpha[i].coerceAtMost(2f)
            // The front card stays at its top; deeper cards move so their bottom lies depth times
            // peek below the front card's bottom. Example: expandedHeight 100, an 80 px card at
            // depth 1, peek 6 gives 100+6-80, so 26.
            val collapsedShift =
                if (underneathAlpha[i] == 0f) 0f
                else expandedHeight + depth * peek - placeable.height
            // A card leaving the stack moves up by its share of height plus spacing, its full
            // amount at presence 0, so the cards below close the gap.
            val expandedGap = -(1f - exit) * (placeable.height + spacingPx)
            cardOffsets[i] = lerp(collapsedShift, belowCollapsePx[i], expandFraction)
                .plus(expandedGap)
                .roundToInt()

            // Folded cards shrink so their padded width loses inset on each side per depth.
            // Example: width 400, gutter 16, inset 12, depth 1 gives 1 minus 24/368, about 0.935.
            // The floor of 1 keeps the divisor positive.
            cardScales[i] = lerp(
                start = 1f - inset * 2f * depth / (placeable.width - gutterPx * 2f).coerceAtLeast(1f),
                stop = 1f,
                fraction = expandFraction
            )

            // Folded alpha fades cards past depth two: depth 2 is opaque, 2.5 is at half and 3 or
            // more is hidden. Opening the stack brings every card to full alpha, always times its
            // presence.
            cardAlphas[i] = exit * lerp((3f - underneathAlpha[i]).coerceIn(0f, 1f), 1f, expandFraction)
        }

        // Height runs from the folded blend to the full unfolded total as the drag proceeds.
        val stackHeight = lerp(collapsedHeightFull, collapsePx, expandFraction).roundToInt()

        /** The peek strip below the folded stack is as tall as the peeking cards. */
        val shadowHeight = shadowWidth.roundToInt()
        // Measured at full width and exactly the peek height, so the strip covers only the peeking
        // edge; it is zero when nothing peeks or the stack is open.
        val shadowPlaceables = measurables[1].map {
            it.measure(Constraints.fixed(constraints.maxWidth, shadowHeight))
        }

        val controlHeight = controlPlaceables.maxOfOrNull { it.height } ?: 0
        // Adds the part of the peek strip that reaches past the trailing spacing.
        val overlayHeight = stackHeight + (shadowHeight - spacingPx).coerceAtLeast(0)
        // Centers the controls on the line one spacing above the overlay's bottom.
        val controlY =
            (overlayHeight - controlHeight / 2 - spacingPx).coerceAtLeast(0)

        /** Room for the stack controls grows and shrinks with their presence. */
        val reservedControlHeight = (controlHeight * controlsPresence).roundToInt()
        // Example: overlay 108, controls 40, presence 1, spacing 8 give 80+40+8, so 128; at
        // presence 0 the height falls back to 108.
        val layoutHeight =
            (overlayHeight - reservedControlHeight / 2 - spacingPx).coerceAtLeast(0) +
                reservedControlHeight +
                spacingPx

        layout(constraints.maxWidth, layoutHeight.coerceAtLeast(0)) {
            cardPlaceables.forEachIndexed { iCard, placeable ->
                if (cardAlphas[iCard] <= 0f) return@forEachIndexed
                // Horizontal position follows the card's own offset. A negative zIndex draws
                // earlier cards on top, and the bottom-center origin shrinks folded cards toward
                // their bottom edge, so the peeking edges stay where the shift puts them.
                placeable.placeRelativeWithLayer(
                    cards[iCard].offset.roundToInt(),
                    y = cardOffsets[iCard],
                    zIndex = -iCard.toFloat()
                ) {
                    alpha = cardAlphas[iCard]
                    scaleX = cardScales[iCard]
                    scaleY = cardScales[iCard]
                    transformOrigin = TransformOrigin(0.5f, 1f)
                }
            }

            if (shadowHeight > 0) {
                // Placed at the front card's folded bottom with zIndex 1, above every card, so it
                // receives taps on the peeking edge.
                shadowPlaceables.forEach { placeable ->
                    placeable.place(
                        x = 0, y = expandedHeight.roundToInt(), zIndex = 1f,
                    )
                }
            }

            // zIndex 1 keeps the controls above overlapping cards.
            controlPlaceables.forEach { placeable ->
                placeable.place(
                    x = 0, y = controlY, zIndex = 1f,
                )
            }
        }
    }
}

/** Status card: tinted container and outline around a leading slot, title, subtitle and optional badge. */
@Composable
fun StatusCard(
    tone: SemanticTone,
    title: String,
    subtitle: String,
    leading: @Composable () -> Unit,
    /** Status token shown at the trailing edge. */
    badge: String? = null,
    /** Key passed to the badge together with its text. */
    badgeKey: (String) -> Any = { it },
    onClick: (() -> Unit)? = null,
) {
    // A neutral card gives its badge the Primary tone instead.
    val neutral = tone == SemanticTone.Neutral
    // Colors blend over 220 ms, so a change of tone, as when a bundle update finishes, fades
    // instead of jumping.
    val animatedContainer by animateColorAsState(
        targetValue = statusContainerColor(tone),
        animationSpec = tween(220),
        label = "statusCardContainer"
    )
    val animatedBorder by animateColorAsState(
        targetValue = statusBorderColor(tone),
        animationSpec = tween(220),
        label = "statusCardBorder"
    )

    // Without a handler the surface gets an empty lambda and is disabled, so it has no click or
    // ripple.
    Surface(
        onClick = onClick ?: {},
        modifier = Modifier.fillMaxWidth(),
        enabled = onClick != null,
        shape = RoundedCornerShape(Defaults.cornerLarge),
        color = animatedContainer,
        shadowElevation = 2.dp,
        border = CardBorder.of(animatedBorder),
    ) {
        Row(
            Modifier
                .animateContentSize()
                .padding(Defaults.spaceLarge),
            horizontalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            leading()
            Column(
                Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(2.dp),
            ) {
                CrossfadeText(
                    title,
                    style = MaterialTheme.typography.titleSmall,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                )
                // An empty subtitle leaves out the whole second line, including the space it would
                // take.
                if (subtitle.isNotEmpty()) {
                    /** Only the part before " · " keys the crossfade, so trailing details update in place. */
                    AnimatedContent(
                        targetState = subtitle,
                        transitionSpec = Animations.fadeCrossfade(200),
                        contentKey = { it.substringBefore(" · ") },
                        label = "statusCardSubtitle"
                    ) { text ->
                        Text(
                            text = text,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                }
            }
            // Neutral cards show their badge in the Primary tone; other tones keep their own.
            badge?.let {
                CounterBadge(
                    it,
                    Modifier,
                    if (neutral) SemanticTone.Primary else tone,
                    badgeKey,
                )
            }
            // The chevron appears only on cards that respond to a click.
            if (onClick != null) {
                ForwardChevronIcon(Modifier, 18.dp, MaterialTheme.colorScheme.onSurfaceVariant)
            }
        }
    }
}

/** Raised surface, tinted by the tone unless it is neutral. */
@Composable
private fun statusContainerColor(tone: SemanticTone): Color {
    // A non-neutral tone lays its container color at 35% alpha over this elevated surface.
    val surface = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp)
    return if (tone == SemanticTone.Neutral) {
        surface
    } else {
        tone.container.copy(alpha = 0.35f).compositeOver(surface)
    }
}

/** Outline color of a status card. */
@Composable
private fun statusBorderColor(tone: SemanticTone): Color =
    when (tone) {
        SemanticTone.Neutral -> MaterialTheme.colorScheme.outlineVariant
        else -> tone.accent.copy(alpha = 0.35f)
    }

/**
 * Holds the snooze map, a saveable map from alert key to the revision that was snoozed, and
 * returns it with the current alerts. Snoozes of remembered alerts are restored from and written
 * to savedSnoozes as "key=revision" records. Snoozes of hidden alerts that are not remembered are
 * dropped.
 */
@Composable
fun rememberHomeAlerts(ui: HomeNotificationsUi, savedSnoozes: Preference<Set<String>>): HomeAlerts {
    val snoozed = rememberSaveable(saver = SnoozeSaver) { mutableStateMapOf<String, String>() }
    val alerts = homeAlerts(ui)
    // Only alerts marked remembered have their snoozes written to the preference.
    val rememberedKeys = alerts.filter { it.remembered }.mapTo(HashSet()) { it.key }

    /** Restore the saved snoozes, then persist those of remembered alerts on every change. */
    LaunchedEffect(savedSnoozes) {
        // putIfAbsent lets entries already restored from saved instance state win over the
        // preference. Splitting at the first "=" keeps any later "=" in the revision.
        savedSnoozes.get().forEach { record ->
            val (key, revision) = record.split("=", limit = 2)
            snoozed.putIfAbsent(key, revision)
        }
        // Recomputed on every change to the snooze map; the collected set then replaces the stored
        // preference value.
        snapshotFlow {
            snoozed.entries
                .filter { it.key in rememberedKeys }
                .associate { it.key to it.value }
                .map { "${it.key}=${it.value}" }
                .toHashSet()
        }
            .collect { savedSnoozes.update(it) }
    }
    /** Forget the snoozes of alerts that are hidden and not remembered. */
    val hiddenKeys = alerts.filter { !it.visible && !it.remembered }.map { it.key }
    // Keyed on the list of hidden keys, so it runs again when that list changes; each hidden key
    // then has no snooze entry when its alert shows again.
    LaunchedEffect(hiddenKeys) {
        hiddenKeys.forEach { snoozed.remove(it) }
    }
    return HomeAlerts(alerts, snoozed)
}

/**
 * Builds every home alert in a fixed order from the UI state. Each entry carries a key, a
 * visibility flag, a revision stored with its snooze, and a card composable. Batch alerts share
 * one run: running, finished and queued cards are exclusive, and repatch is hidden while a batch
 * runs or has an outcome.
 */
@Composable
private fun homeAlerts(ui: HomeNotificationsUi): List<HomeAlert> {
    val run = ui.batchQueue.run
    val patching = run?.isActive == true
    val finished = run?.hasOutcome == true
    val succeeded = (run?.succeeded ?: 0) > 0
    val queued = ui.batchQueue.saved?.queued.orEmpty()
    val repatchAvailable = ui.repatchAvailable
    // With nothing queued the repatch card uses the plain texts; with a saved queue it uses the
    // texts for adding to it.
    val (countText, subtitle) =
        if (queued.isEmpty()) R.plurals.repatch_available_count to R.string.home_repatch_available_subtitle
        else R.plurals.repatch_available_more_count to R.string.home_repatch_available_add_subtitle
    val bundleUpdate = ui.bundleUpdate
    return listOf(
        HomeAlert(
            key = "bundle_update",
            visible = bundleUpdate.visible,

            revision = bundleUpdate.status.name,

            passing = true,

            ongoing = bundleUpdate.status == BundleUpdateStatus.Updating,
            card = { BundleUpdateCard(bundleUpdate.status, bundleUpdate.progress, bundleUpdate.waitingForNetwork) }
        ),
        alert(
            key = "blocked_sources",
            state = ui.blockedSources,
            tone = SemanticTone.Error,
            icon = MaterialSymbols.Rounded.Block,
            title = stringResource(R.string.home_blocked_source_title),
            subtitle = stringResource(R.string.home_blocked_source_subtitle),
            snoozable = false
        ),
        alert(
            key = "held_back_sources",
            state = ui.heldBackSources,
            tone = SemanticTone.Error,
            icon = MaterialSymbols.Rounded.Error,
            title = stringResource(R.string.home_held_back_title),
            subtitle = stringResource(R.string.home_held_back_subtitle),
            remembered = true
        ),
        alert(
            key = "outdated_manager",
            state = ui.outdatedManager,
            tone = SemanticTone.Error,
            icon = MaterialSymbols.Rounded.System_update,
            title = stringResource(R.string.home_outdated_manager_title),
            subtitle = stringResource(R.string.home_outdated_manager_subtitle),
            remembered = true
        ),

        alert(
            key = "source_updates",
            state = ui.sourceUpdates,
            tone = SemanticTone.Primary,
            icon = MaterialSymbols.Rounded.Download,
            title = stringResource(R.string.home_source_updates_title),
            subtitle = stringResource(R.string.home_source_updates_subtitle),
            remembered = true,
        ),
        alert(
            key = "metadata_errors",
            state = ui.metadataErrors,
            tone = SemanticTone.Warning,
            icon = MaterialSymbols.Rounded.Cloud_off,
            title = stringResource(R.string.home_metadata_errors_title),
            subtitle = stringResource(R.string.home_metadata_errors_subtitle),
            remembered = true,
        ),
        alert(
            key = "manager_update",
            state = ui.managerUpdate,
            tone = SemanticTone.Primary,
            icon = MaterialSymbols.Rounded.Update,
            title = stringResource(R.string.home_update_available),
            subtitle = stringResource(R.string.home_update_available_subtitle),
        ),
        alert(
            key = "batch_running",
            visible = patching,
            tone = SemanticTone.Primary,
            icon = MaterialSymbols.Rounded.Auto_fix_high,
            title = stringResource(R.string.batch_patch_title),
            subtitle = stringResource(
                R.string.batch_patch_progress_counter,
                (run?.position ?: 0).toString(), (run?.total ?: 0).toString()
            ),
            onClick = ui.batchQueue.onShow,
            snoozable = false,

            progress = run?.let {
                // A total of zero gives 0 instead of dividing by zero.
                if (it.total > 0) it.processed.toFloat() / it.total else 0f
            },
        ),
        alert(
            key = "batch_finished",
            visible = finished,
            tone = if (succeeded) SemanticTone.Success else SemanticTone.Error,

            icon = if (succeeded) MaterialSymbols.Rounded.Check else MaterialSymbols.Rounded.Error,

            title = stringResource(
                if (succeeded) R.string.patcher_complete_title else R.string.patcher_failed_title
            ),
            subtitle = stringResource(
                R.string.batch_patch_summary,
                (run?.succeeded ?: 0).toString(), (run?.failed ?: 0).toString(), (run?.skipped ?: 0).toString(),
            ),

            onClick = ui.batchQueue.onShow,
        ),

        /** Shown while a queue is saved and no batch is running or finished. */
        alert(
            key = "batch_queued",
            visible = queued.isNotEmpty() && !patching && !finished,
            tone = SemanticTone.Neutral,
            icon = MaterialSymbols.Rounded.Playlist_add.autoMirrored,
            title = pluralStringResource(
                R.plurals.batch_queue_pending_count, queued.size, queued.size.toString(),
            ),
            subtitle = pluralStringResource(R.plurals.batch_queue_pending_subtitle, queued.size),
            onClick = ui.batchQueue.onShow,
            revision = revisionOf(queued.map { it.id }),

            remembered = true,
        ),

        /** Hidden while a batch is running or finished. */
        alert(
            key = "repatch_available",
            visible = repatchAvailable.alert.visible && !patching && !finished,
            tone = SemanticTone.Primary,
            icon = if (repatchAvailable.patchesOnly) AppStateIcons.INSTANCE.newerPatches
            else AppStateIcons.INSTANCE.newerVersion,
            title = pluralStringResource(
                countText, repatchAvailable.alert.count, repatchAvailable.alert.count.toString()
            ),
            subtitle = stringResource(subtitle),
            onClick = repatchAvailable.alert.onShow,
            revision = repatchAvailable.alert.revision,

            remembered = true
        ),
    )
}

/** Order-independent revision built from the given ids. */
private fun revisionOf(ids: Collection<Any>): String =
    ids.map { it.toString() }.sorted().joinToString(",")

/**
 * Adapts an AlertState, taking its visibility, onShow handler and revision.
 */
private fun alert(
    key: String,
    state: AlertState,
    tone: SemanticTone,
    icon: ImageVector,
    title: String,
    subtitle: String,
    snoozable: Boolean = true,
    remembered: Boolean = false,
): HomeAlert =
    alert(
        key = key,
        visible = state.visible,
        tone = tone,
        icon = icon,
        title = title,
        subtitle = subtitle,
        onClick = state.onShow,
        snoozable = snoozable,
        revision = state.revision,
        remembered = remembered,
    )

/**
 * Wraps a StatusCard. A non-null progress puts the icon inside a ProgressRing; otherwise it sits
 * in a tone-colored disc.
 */
private fun alert(
    key: String,
    visible: Boolean,
    tone: SemanticTone,
    icon: ImageVector,
    title: String,
    subtitle: String,
    onClick: (() -> Unit)?,
    snoozable: Boolean = true,
    revision: String = "",
    remembered: Boolean = false,
    progress: Float? = null,
): HomeAlert =
    HomeAlert(
        key = key,
        visible = visible,
        snoozable = snoozable,
        revision = revision,
        remembered = remembered,
        card = {
            StatusCard(
                tone = tone,
                title = title,
                subtitle = subtitle,
                leading = {
                    if (progress != null) ProgressRing(progress) { RingIcon(icon) }
                    else StatusDisc(icon, tone)
                },
                onClick = onClick
            )
        }
    )

@Composable
private fun AlertChip(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceColorAtElevation(3.dp),
        shadowElevation = 2.dp,
        border = CardBorder.of(MaterialTheme.colorScheme.outlineVariant),
    ) {
        // Padding order is start, top, end, bottom, so the text side gets the wider inset.
        Row(
            Modifier.padding(
                Defaults.spaceSmall,
                Defaults.spaceSmall,
                Defaults.spaceMedium,
                Defaults.spaceSmall,
            ),
            horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                icon,
                null,
                Modifier.size(18.dp),
                MaterialTheme.colorScheme.onSurfaceVariant
            )
            Text(
                label,
                color = MaterialTheme.colorScheme.onSurface,
                style = MaterialTheme.typography.labelLarge
            )
        }
    }
}

/**
 * Chip at the trailing edge that shows how many alerts are stacked, or a collapse label when open,
 * and toggles folding through onClick.
 */
@Composable
private fun AlertStackControls(
    count: Int,
    padding: Dp,
    expanded: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    /** Last positive count, kept for the chip's label. */
    val retainedCount = rememberLatest(count.takeIf { it > 0 }) ?: 0
    Row(
        modifier
            .fillMaxWidth()
            .padding(horizontal = padding),
        horizontalArrangement = Arrangement.End,
    ) {
        // The pill is shown only while alerts are stacked; retainedCount keeps the label filled
        // while the pill animates out.
        AnimatedRowPill(count > 0, AlertSpacing) {
            val icon =
                if (expanded) MaterialSymbols.Rounded.Expand_less
                else MaterialSymbols.Rounded.Expand_more
            val label =
                if (expanded) stringResource(R.string.less)
                else "+$retainedCount"
            AlertChip(icon, label, onClick)
        }
    }
}

@Composable
private fun RingIcon(icon: ImageVector) {
    Icon(icon, null, Modifier.size(20.dp), MaterialTheme.colorScheme.onSurfaceVariant)
}

@Composable
private fun StatusDisc(icon: ImageVector, tone: SemanticTone) {
    StatusCircleIcon(icon, tone.container, tone.content, size = StatusLeadingSize)
}

/**
 * A running update is neutral; offline and failed updates share the error tone.
 */
private val BundleUpdateStatus.tone: SemanticTone
    get() = when (this) {
        BundleUpdateStatus.Updating -> SemanticTone.Neutral
        BundleUpdateStatus.Success -> SemanticTone.Success
        BundleUpdateStatus.Offline,
        BundleUpdateStatus.Error,
        -> SemanticTone.Error
    }

/**
 * Status card for the source bundle update. It derives ring progress, subtitle and badge from the
 * update progress, and crossfades the leading icon between the ring and result discs when the
 * status changes.
 */
@Composable
private fun BundleUpdateCard(
    status: BundleUpdateStatus,
    progress: PatchBundleRepository.BundleUpdateProgress?,
    waitingForNetwork: Boolean,
) {
    val sources = rememberSourcesByUid()
    // Null when the total size is unknown or zero. Example: 5 of 20 MB read gives 0.25.
    val fraction = progress?.let { p ->
        p.bytesTotal?.takeIf { it > 0 }?.let { p.bytesRead.toFloat() / it }
    }
    // Counts as downloading only in the download phase with some bytes already read.
    val downloading = progress?.phase == PatchBundleRepository.BundleUpdatePhase.Downloading &&
        fraction != null && fraction > 0f
    /** Download progress while downloading, otherwise the share of updated sources. */
    val ringProgress = if (downloading) {
        fraction
    } else {
        // Without a download, the ring shows completed sources only when more than one source is
        // updating and one is done. Example: 2 of 5 gives 0.4; otherwise the ring gets null.
        progress?.takeIf { it.total > 1 && it.completed > 0 }
            ?.let { it.completed.toFloat() / it.total }
    }
    val title = stringResource(
        when (status) {
            BundleUpdateStatus.Updating -> R.string.home_updating_sources
            BundleUpdateStatus.Success -> R.string.home_update_success
            BundleUpdateStatus.Offline,
            BundleUpdateStatus.Error,
            -> R.string.home_update_error
        }
    )
    // Prefers the first active source name and falls back to the current bundle name.
    val source = progress?.let { it.activeNames?.firstOrNull() ?: it.currentBundleName }
    // Waiting for network takes precedence over the byte counts.
    val context = if (waitingForNetwork) {
        stringResource(R.string.download_waiting_for_network)
    } else progress?.takeIf { downloading }?.let {
        stringResource(
            R.string.manager_update_progress_size,
            formatMegabytes(it.bytesRead),
            formatMegabytes(it.bytesTotal ?: 0L)
        )
    }
    val baseSubtitle = when (status) {
        // Joined with " · " so StatusCard keys its crossfade on the source name alone, and
        // changing byte counts update in place.
        BundleUpdateStatus.Updating -> listOfNotNull(source, context).joinToString(" · ")
        BundleUpdateStatus.Success -> stringResource(R.string.home_update_success_subtitle)

        BundleUpdateStatus.Offline -> stringResource(R.string.no_network_toast)
        BundleUpdateStatus.Error -> stringResource(R.string.home_update_error_subtitle)
    }
    // While updating, several sources get a completed-of-total count and a single download gets a
    // whole percentage, such as 25 for a fraction of 0.257; other cases get no badge.
    val badge = if (status == BundleUpdateStatus.Updating && progress != null) {
        when {
            progress.total > 1 -> stringResource(
                R.string.progress_count, progress.completed.toString(), progress.total.toString()
            )
            downloading -> stringResource(
                R.string.patcher_percentage, ((fraction ?: 0f) * 100).toInt().toString()
            )
            else -> null
        }
    } else null
    /** Icon of the first source being updated, if that source is available. */
    val specificSource = progress?.activeUids?.firstOrNull()
        ?.let { sources[it] }
        ?.takeIf { it.state is PatchBundleSource.State.Available }
    // Count badges pass their text as the key, while percentage badges all share the key Unit.
    val countBadge = progress != null && progress.total > 1
    StatusCard(
        tone = status.tone,
        title = title,
        subtitle = baseSubtitle,
        leading = {
            Crossfade(
                targetState = status,
                label = "bundleUpdateLeading",
            ) { state ->
                when (state) {
                    // The ring shows the icon of the first updating source when it is available,
                    // otherwise a sync icon.
                    BundleUpdateStatus.Updating -> ProgressRing(progress = ringProgress) {
                        if (specificSource != null) {
                            BundleIcon(specificSource, Modifier.size(24.dp))
                        } else {
                            RingIcon(MaterialSymbols.Rounded.Sync)
                        }
                    }

                    BundleUpdateStatus.Success ->
                        StatusDisc(MaterialSymbols.Rounded.Check, SemanticTone.Success)

                    BundleUpdateStatus.Offline ->
                        StatusDisc(MaterialSymbols.Rounded.Cloud_off, SemanticTone.Error)
                    BundleUpdateStatus.Error ->
                        StatusDisc(MaterialSymbols.Rounded.Warning, SemanticTone.Error)
                }
            }
        },
        badge = badge,
        badgeKey = { if (countBadge) it else Unit },
    )
}

/** Saves the snoozed key/revision pairs as one flat list. */
private val SnoozeSaver = listSaver<SnapshotStateMap<String, String>, String>(
    save = { snoozed ->
        snoozed.flatMap { listOf(it.key, it.value) }
    },
    restore = { values ->
        mutableStateMapOf<String, String>().apply {
            // Restores in consecutive pairs, each as a key followed by its revision.
            values.chunked(2).forEach { (key, revision) ->
                put(key, revision)
            }
        }
    }
)

/**
 * Shared by ProgressRing and StatusDisc, so every leading icon takes the same room.
 */
val StatusLeadingSize = 44.dp
