/*
 * Draws the top header of list dialogs: an accent-filled band with rounded bottom corners, and on
 * top of it the back button, lead icon, title and subtitle, search field, actions, badges and a
 * foldable status row. ListDialogHeader animates the band color and lays HeaderContent inside the
 * system-bar insets and the dialog column width. HeaderContent creates one entrance holder, and
 * each animated piece reads its progress inside graphicsLayer. The icon pops in first, then the
 * title and subtitle slide in, and the actions and badges rise in last.
 */
package app.landadex.manager.ui.screen.shared

import com.composables.icons.materialsymbols.rounded.Arrow_back
import com.composables.icons.materialsymbols.MaterialSymbols
import app.landadex.manager.R
import androidx.compose.ui.res.stringResource
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.EaseOutBack
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.util.lerp

import app.landadex.manager.ui.theme.ThemeTraitsDefaults

/**
 * Only the bottom corners are rounded, so the band is square where it meets the top edge and
 * curves toward the content below.
 */
val HeaderBandShape = RoundedCornerShape(
    topStart = 0.dp,
    topEnd = 0.dp,
    bottomStart = Defaults.cornerLarge,
    bottomEnd = Defaults.cornerLarge
)

/**
 * entered starts false and LaunchedEffect flips it after the first composition, so each animation
 * runs once from 0 to 1 and then stays at 1. The holder is keyed on the State objects rather than
 * their values, so it is built once, and readers in graphicsLayer pick up each frame without
 * recomposing the header.
 */
@Composable
private fun rememberDialogHeaderEntrance(): DialogHeaderEntrance {
    var entered by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { entered = true }
    val target = if (entered) 1f else 0f

    val icon = animateFloatAsState(
        targetValue = target,
        animationSpec = spring(dampingRatio = 0.55f, stiffness = 320f),
        label = "header_icon_entrance"
    )
    val text = animateFloatAsState(
        targetValue = target,
        animationSpec = tween(durationMillis = 260, delayMillis = 60, easing = EaseOutCubic),
        label = "header_text_entrance"
    )
    val badges = animateFloatAsState(
        targetValue = target,
        animationSpec = tween(durationMillis = 240, delayMillis = 160, easing = EaseOutBack),
        label = "header_badges_entrance"
    )
    return remember(icon, text, badges) { DialogHeaderEntrance(icon, text, badges) }
}

/**
 * Scales from 60% to full size, so progress 0.5 gives 0.8. The spring with damping 0.55 overshoots
 * past 1, so the icon briefly grows larger, and alpha is clamped to stay within 0..1.
 */
private fun Modifier.headerIconEntrance(entrance: DialogHeaderEntrance): Modifier =
    graphicsLayer {
        val progress = entrance.icon.value
        scaleX = lerp(0.6f, 1f, progress)
        scaleY = lerp(0.6f, 1f, progress)
        alpha = progress.coerceIn(0f, 1f)
    }

private fun Modifier.headerTitleEntrance(entrance: DialogHeaderEntrance): Modifier =
    graphicsLayer {
        slideIn(entrance.text.value)
    }

private fun Modifier.headerSubtitleEntrance(entrance: DialogHeaderEntrance): Modifier =
    graphicsLayer {
        // The subtitle holds at 0 until the title's progress passes 0.15, then catches up: title
        // progress 0.575 gives the subtitle 0.5, and both reach 1 together.
        slideIn(startingAt(entrance.text.value, 0.15f))
    }

private fun Modifier.headerBadgeEntrance(
    entrance: DialogHeaderEntrance,
    index: Int = 0
): Modifier = graphicsLayer {
    // Each index delays the start by 0.3, so index 1 stays at 0 until 0.3 and reaches 0.5 at 0.65.
    // The clamp in startingAt also cuts off EaseOutBack's overshoot past 1.
    val progress = startingAt(entrance.badges.value, index * 0.3f)
    // graphicsLayer translations are in pixels, so the badge rises 20 px, not 20 dp.
    translationY = lerp(20f, 0f, progress)
    alpha = progress
}

/**
 * Shared by the title and the subtitle: each starts 40 px to the right and slides left into place
 * while fading in.
 */
private fun GraphicsLayerScope.slideIn(progress: Float) {
    translationX = lerp(40f, 0f, progress)
    alpha = progress.coerceIn(0f, 1f)
}

// Remaps the progress so it only starts rising once it has passed [start], reaching 1 together with it.
private fun startingAt(progress: Float, start: Float): Float =
    ((progress - start) / (1f - start)).coerceIn(0f, 1f)

@Composable
private fun HeaderTitleText(
    title: String,
    subtitle: String,
    hideSubtitle: Boolean,
    entrance: DialogHeaderEntrance,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(DialogHeaderDefaults.TextSpacing)
    ) {
        Text(
            text = title,
            style = DialogHeaderDefaults.titleStyle,
            color = dialogTextColor(),
            maxLines = 1,
            modifier = Modifier
                .headerTitleEntrance(entrance)
                .marquee()
        )
        val subtitleStyle = DialogHeaderDefaults.subtitleStyle
        // With nothing to say, no subtitle line.
        if (subtitle.isEmpty() && !hideSubtitle) return@Column
        // hideSubtitle makes the target null, which shows a shimmer half the width and one
        // subtitle line tall. Swapping between the shimmer and the text, or changing the text,
        // crossfades.
        AnimatedContent(
            targetState = subtitle.takeIf { !hideSubtitle },
            transitionSpec = Animations.fadeCrossfade(),
            contentAlignment = Alignment.TopStart,
            label = "list_header_subtitle",
            modifier = Modifier.headerSubtitleEntrance(entrance)
        ) { text ->
            if (text == null) {
                ShimmerText(
                    width = 0.5f,
                    height = with(LocalDensity.current) { subtitleStyle.lineHeight.toDp() }
                )
            } else {
                Column {
                    // Each line gets its own single-line marquee, so long lines scroll separately.
                    text.lines().forEach { line ->
                        Text(
                            text = line,
                            modifier = Modifier.marquee(),
                            color = dialogSecondaryTextColor(),
                            maxLines = 1,
                            style = subtitleStyle
                        )
                    }
                }
            }
        }
    }
}

/**
 * The one-line title width in pixels is recomputed only when the title or style changes, then
 * compared with availableWidth rounded to pixels. At density 2, 150dp becomes 300px, so a 280px
 * title fits and a 310px title does not.
 */
@Composable
private fun titleFits(title: String, availableWidth: Dp): Boolean {
    val style = DialogHeaderDefaults.titleStyle
    val measurer = rememberTextMeasurer()
    val widthPx = remember(title, style) { measurer.measure(title, style, maxLines = 1).size.width }
    return widthPx <= with(LocalDensity.current) { availableWidth.roundToPx() }
}

/**
 * The band and the content are siblings in one Box. Only the content gets the system-bar insets
 * and the column width. The fill color crossfades over 220ms whenever accent changes.
 */
@Composable
fun ListDialogHeader(
    icon: @Composable (Modifier) -> Unit,
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    hideSubtitle: Boolean = false,
    state: SearchFieldState? = null,
    searchText: String? = null,
    showBack: Boolean = true,
    accent: Color? = LocalAccent.current,
    collapsedContent: (@Composable RowScope.() -> Unit)? = null,
    badges: (@Composable ColumnScope.() -> Unit)? = null,
    pinnedHeader: Boolean = false,
    measureTitle: Boolean = false,
    actions: (@Composable RowScope.() -> Unit)? = null
) {
    val fillColor by animateColorAsState(
        targetValue = appAccentFill(accent),
        animationSpec = tween(220),
        label = "list_header_band"
    )

    Box(modifier = modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        val backdrop = LocalHeaderBackdrop.current
        // Only a lambda is handed to the band, remembered per pinnedHeader and backdrop, and this
        // function never reads scrolledPast itself. A pinned header, or no backdrop, yields
        // Float.MAX_VALUE.
        val pinned = remember(pinnedHeader, backdrop) {
            { if (pinnedHeader) Float.MAX_VALUE else backdrop?.scrolledPast ?: Float.MAX_VALUE }
        }
        HeaderBand(fillColor, HeaderBandShape, scrolledPast = pinned)
        HeaderContent(
            icon = icon,
            showBack = showBack,
            title = title,
            subtitle = subtitle,
            hideSubtitle = hideSubtitle,
            state = state,
            searchText = searchText,
            measureTitle = measureTitle,
            accent = accent,
            collapsedContent = collapsedContent,
            actions = actions,
            badges = badges,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .windowInsetsPadding(
                    WindowInsets.systemBars.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
                )
                .contentColumn(LocalDialogColumnWidth.current)
                .padding(horizontal = LocalDialogHorizontalInset.current)
        )
    }
}

@Composable
private fun HeaderContent(
    icon: @Composable (Modifier) -> Unit,
    measureTitle: Boolean,
    title: String,
    subtitle: String,
    hideSubtitle: Boolean,
    state: SearchFieldState?,
    searchText: String?,
    showBack: Boolean,
    accent: Color?,
    collapsedContent: (@Composable RowScope.() -> Unit)?,
    actions: (@Composable RowScope.() -> Unit)?,
    badges: (@Composable ColumnScope.() -> Unit)?,
    modifier: Modifier
) {
    val entrance = rememberDialogHeaderEntrance()
    // Bottom padding shrinks to the small space when badges follow directly under the bar.
    Column(
        modifier = modifier.padding(
            top = DialogHeaderDefaults.VerticalPadding,
            bottom = if (badges != null) Defaults.spaceSmall else DialogHeaderDefaults.VerticalPadding
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ProvideAccent(accent) {
            // The actions use the badge entrance, so they rise in together with the badges, after
            // the title.
            HeaderBar(
                title = {
                    // Size the title row against the width left of the lead icon so, when even that
                    // can't hold the title, the icon drops out and the text gets the full width back.
                    BoxWithConstraints {
                        // With measureTitle off, the icon always shows. Otherwise, in a 300dp slot
                        // the title must fit in 300dp minus the icon size and spacing, or the icon
                        // is left out.
                        val showIcon = !measureTitle ||
                            titleFits(title, maxWidth - DialogHeaderDefaults.IconSize - DialogHeaderDefaults.IconSpacing)
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(DialogHeaderDefaults.IconSpacing)
                        ) {
                            if (showIcon) {
                                icon(Modifier.size(DialogHeaderDefaults.IconSize).headerIconEntrance(entrance))
                            }
                            HeaderTitleText(
                                title = title,
                                subtitle = subtitle,
                                hideSubtitle = hideSubtitle,
                                entrance = entrance,
                                modifier = Modifier.weight(1f)
                            )
                        }
                    }
                },
                navigationIcon = if (showBack) {
                    {
                        // Back goes through the dispatcher, so it does what system back does here.
                        val dispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
                        // If no dispatcher owner is provided, the button still appears, but a
                        // click does nothing.
                        TitleAction(
                            icon = MaterialSymbols.Rounded.Arrow_back.autoMirrored,
                            contentDescription = stringResource(R.string.back),
                            onClick = { dispatcher?.onBackPressed() },
                            style = TitleActionStyle.Neutral,
                        )
                    }
                } else null,
                searchFieldState = state,
                searchPlaceholder = searchText,
                actions = actions,
                actionsModifier = Modifier.headerBadgeEntrance(entrance)
            )
        }
        // Badges run in this Column's scope, between the bar and the collapsible row.
        badges?.invoke(this)

        // The unchecked cast returns rememberLatest's result to the slot's type, and the block
        // below is composed only while that result is non-null.
        @Suppress("UNCHECKED_CAST")
        val collapsed = rememberLatest(collapsedContent) as (@Composable RowScope.() -> Unit)?

        if (collapsed != null) {
            val collapse = LocalDialogHeaderCollapse.current
            if (collapse != null) {
                // When this block leaves the composition, or a different collapse is provided,
                // collapse is told the measured size is 0.
                DisposableEffect(collapse) { onDispose { collapse.measured(0) } }
            }
            Column(
                modifier = collapse?.let { Modifier.foldsWith(it) } ?: Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Visibility follows the current collapsedContent, while the row draws from
                // collapsed. So whenever collapsed is non-null but collapsedContent is null, the
                // row folds away while it still has content to draw.
                FoldingVisibility(visible = collapsedContent != null) {
                    ProvideAccent(accent) {
                        // The row animates its size with the list spring when its content changes.
                        StatusBadgeRow(
                            modifier = Modifier
                                .padding(top = Defaults.spaceSmall)
                                .animateContentSize(animationSpec = Animations.listSpring(1f))
                                .headerBadgeEntrance(entrance),
                            content = collapsed
                        )
                    }
                }
            }
        }
    }
}

/**
 * The circle behind the icon uses the theme's accent tint at 20% opacity and the icon the full
 * tint, sized to match the header's icon slot.
 */
@Composable
fun ListDialogHeaderIcon(
    imageVector: ImageVector,
    accent: Color,
    modifier: Modifier = Modifier
) {
    val tintColor = ThemeTraitsDefaults.accentColor(accent)
    StatusCircleIcon(
        icon = imageVector,
        containerColor = tintColor.copy(alpha = 0.2f),
        contentColor = tintColor,
        modifier = modifier,
        size = DialogHeaderDefaults.IconSize
    )
}
