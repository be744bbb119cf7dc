package app.landadex.manager.ui.screen.home

import android.content.pm.PackageInfo
import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.landadex.manager.ui.model.HomeAppItem
import app.landadex.manager.ui.model.HomeAppStatus
import app.landadex.manager.ui.screen.shared.Animations
import app.landadex.manager.ui.screen.shared.AppIcon
import app.landadex.manager.ui.screen.shared.CardBorder
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DragHandle
import app.landadex.manager.ui.screen.shared.IconTooltip
import app.landadex.manager.ui.screen.shared.SelectionMark
import app.landadex.manager.ui.screen.shared.ShimmerBox
import app.landadex.manager.ui.screen.shared.ShimmerLine
import app.landadex.manager.ui.screen.shared.StatusBadge
import app.landadex.manager.ui.screen.shared.ThemedIcon
import app.landadex.manager.ui.screen.shared.appIconContentFraction
import app.landadex.manager.ui.screen.shared.appIconShape
import app.landadex.manager.ui.screen.shared.drawDiagonalShimmer
import app.landadex.manager.ui.screen.shared.glassCardStyle
import app.landadex.manager.ui.screen.shared.pressScale
import app.landadex.manager.ui.screen.shared.rememberLatest
import app.landadex.manager.ui.screen.shared.shapedIndication
import app.landadex.manager.util.AppDataSource
import app.landadex.manager.util.endEdgeX
import app.landadex.manager.util.isRtl
import app.landadex.manager.util.startEdgeX
import app.landadex.manager.util.startToEndGradient
import app.landadex.manager.util.withVersionPrefix
import app.landadex.patcher.patch.FormFactor
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Auto_fix_high
import com.composables.icons.materialsymbols.rounded.Directions_car
import com.composables.icons.materialsymbols.rounded.Smartphone
import com.composables.icons.materialsymbols.rounded.Tv
import com.composables.icons.materialsymbols.rounded.Watch
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/** Size of the icon shown in front of a subtitle line. */
val SubtitleIconSize = 16.dp

/**
 * Shared app-card layout: glass card surface with a content row, an optional header action
 * and a selection mark.
 *
 * @param modifier Applied to the outer layout surface before press scaling keeps the card shape.
 * @param gradientColors Dominant icon colors used for the gradient card background.
 * @param onClick Called on tap after haptic feedback.
 * @param onLongClick Optional long-click handler for selection mode. Adds a long-click label and haptic
 * feedback.
 * @param onLongClickLabel Accessibility label announced with [onLongClick]; ignored when
 * [onLongClick] is `null`.
 * @param selected Optional selection state. When non-null the [selected] flag is exposed to
 * accessibility and a check mark is shown at the end of the card.
 * @param headerAction Optional header-row slot rendered between the content and the
 * [SelectionMark]. Hidden automatically while [selected] is non-null (selection-mode cards
 * always show the check mark instead). Used for the update button or the drag handle.
 * @param content Slot for name and trailing badges plus optional status subtitle.
 */
@Composable
fun AppCardLayout(
    modifier: Modifier = Modifier,
    gradientColors: List<Color>,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    onLongClickLabel: String? = stringResource(R.string.accessibility_select_app),
    selected: Boolean? = null,
    headerAction: (@Composable AppCardScope.() -> Unit)? = null,
    content: @Composable AppCardScope.() -> Unit
) {
    val card = glassCardStyle(0.85f).onCard(gradientColors)
    val shape = RoundedCornerShape(card.cardRadius)
    val view = LocalView.current
    // Fallbacks cover an empty color list.
    val colors = card.cardColors(gradientColors)
    val primary = colors.firstOrNull() ?: Color.White
    // With one color c, all three slots are c. With [a, b], secondary and tertiary are both b.
    val secondary = colors.getOrElse(1) { primary }
    val tertiary = colors.lastOrNull() ?: primary
    // Shared with combinedClickable so the press scale and the shaped indication
    // react to the same presses.
    val pressInteraction = remember { MutableInteractionSource() }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(card.cardHeight)
            .pressScale(pressInteraction, label = "card_press_scale")
            .clip(shape)
            .drawWithCache {
                val rtl = layoutDirection == LayoutDirection.Rtl
                val w = size.width
                val h = size.height
                val cornerRadius = CornerRadius(card.cardRadius.toPx())
                val cardFill = if (card.monochrome) {
                    SolidColor(card.cardColor)
                } else {
                    // Runs from the bottom start corner to the top end corner. startEdgeX and
                    // endEdgeX swap sides in RTL, so the gradient mirrors with the layout.
                    Brush.linearGradient(
                        colors = listOf(
                            primary.copy(alpha = 0.7f),
                            secondary.copy(alpha = 0.58f),
                            tertiary.copy(alpha = 0.64f)
                        ),
                        start = Offset(w.startEdgeX(rtl), h),
                        end = Offset(w.endEdgeX(rtl), 0f)
                    )
                }
                // White tint at the top start corner, icon-color tint toward the bottom end corner.
                // Single-color cards get a flat edge instead.
                val shellBorder = if (card.monochrome || !card.outlines) {
                    // Monochrome cards and cards with outlines turned off draw no border at all.
                    null
                } else if (colors.any { it != primary }) {
                    Brush.linearGradient(
                        colors = listOf(
                            Color.White.copy(alpha = 0.65f),
                            secondary.copy(alpha = 0.30f),
                            tertiary.copy(alpha = 0.15f),
                            Color.White.copy(alpha = 0.20f)
                        ),
                        start = Offset(w.startEdgeX(rtl), 0f),
                        end = Offset(w.endEdgeX(rtl), h)
                    )
                } else {
                    SolidColor(card.flatEdgeColor)
                }
                val edgeStroke = Stroke(CardBorder.Width.toPx())
                onDrawWithContent {
                    // The fill is painted behind the children and the border over them, so content
                    // never covers the edge stroke.
                    drawRoundRect(brush = cardFill, cornerRadius = cornerRadius)
                    drawContent()
                    if (shellBorder != null) {
                        drawRoundRect(brush = shellBorder, cornerRadius = cornerRadius, style = edgeStroke)
                    }
                }
            }
            .combinedClickable(
                interactionSource = pressInteraction,
                indication = shapedIndication(shape, false),
                onLongClickLabel = onLongClickLabel.takeIf { onLongClick != null },
                onLongClick = onLongClick?.let {
                    {
                        // Haptic feedback fires before the handler runs. Without a long-click
                        // handler, the long-click label is dropped as well.
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        it()
                    }
                },
                onClick = {
                    view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    onClick()
                }
            )
            .semantics {
                // Only set when a selection state exists, so cards outside selection mode report
                // no selected state to accessibility.
                if (selected != null) this.selected = selected
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = card.contentPadding),
            horizontalArrangement = Arrangement.spacedBy(card.contentSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Rebuilt only when the style or the resolved colors change. It captures this Row's
            // scope so card content can apply Row weights.
            val scope = remember(card, colors) {
                AppCardScope(this, card, colors)
            }
            // Content is emitted first so the header action and the selection mark stay at the end
            // of the row.
            scope.content()
            // Keeps the last header action so it can still be drawn while animating out. Typed by
            // inference: a cast would check a composable lambda's arity, which reads as 2, and fail.
            val stableHeaderAction = rememberLatest(headerAction)
            // Selection mode always hides the header action, even when one is supplied.
            AnimatedVisibility(
                visible = headerAction != null && selected == null,
                enter = Animations.headerActionEnter,
                exit = Animations.headerActionExit
            ) {
                // Invoked on the same scope as the content, so the action draws with the card's
                // style.
                stableHeaderAction?.invoke(scope)
            }
            // Monochrome cards pass no color.
            SelectionMark(
                selected = selected,
                tint = if (card.monochrome) null else card.titleColor
            )
        }
    }
}

/**
 * Glass-card skeleton shown while the app list is loading, with a pulsing background
 * and a diagonal shimmer sweep.
 */
@Composable
fun AppLoadingCard(
    gradientColors: List<Color>,
    modifier: Modifier = Modifier
) {
    val transition = rememberInfiniteTransition(label = "shimmer")

    // Alpha swings between 0.30 and 0.50, taking 1000 ms each way.
    val pulseAlpha by transition.animateFloat(
        initialValue = 0.30f,
        targetValue = 0.50f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1000, easing = FastOutSlowInEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "pulse_alpha"
    )

    // Progress runs from -1 to 2 over 1500 ms, then restarts. After mapping, -1 gives 0, 0.5 gives
    // 0.5 and 2 gives 1.
    val shimmerProgress by transition.animateFloat(
        initialValue = -1f,
        targetValue = 2.0f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 1500, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "shimmer_offset"
    )

    val card = glassCardStyle().onCard(gradientColors)
    val shape = RoundedCornerShape(card.cardRadius)
    val rtl = isRtl()
    val density = LocalDensity.current
    // Skeleton lines take the real text line heights, so a loading card lays out like a loaded
    // one. Density.toDp only accepts sp units, so these styles need an sp lineHeight.
    val titleLineHeightDp = with(density) { card.titleStyle.lineHeight.toDp() }
    val subtitleLineHeightDp = with(density) { card.subtitleStyle.lineHeight.toDp() }
    val shimmerColor = card.titleColor

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(card.cardHeight)
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape)
                .then(
                    if (card.monochrome) {
                        Modifier.background(card.cardColor)
                    } else {
                        // Reading pulseAlpha here recomposes this box on every frame. Each
                        // gradient color keeps its hue but takes the pulsing alpha. Monochrome
                        // cards keep a flat, non-pulsing background.
                        val pulsingColors = card.cardColors(gradientColors).map { it.copy(alpha = pulseAlpha) }
                        Modifier.background(pulsingColors.startToEndGradient(rtl))
                    }
                )
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape)
                .drawBehind {
                    // Maps the -1..2 animation range to 0..1.
                    drawDiagonalShimmer(
                        progress = (shimmerProgress + 1f) / 3f,
                        peakColor = shimmerColor.copy(alpha = 0.30f)
                    )
                }
        )

        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = card.contentPadding),
            horizontalArrangement = Arrangement.spacedBy(card.contentSpacing),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The outer size reserves the full icon slot. wrapContentSize centers the shimmer,
            // which then fills appIconContentFraction of that slot, matching a real icon's content
            // area.
            ShimmerBox(
                modifier = Modifier
                    .size(card.iconSize)
                    .wrapContentSize()
                    .fillMaxSize(appIconContentFraction),
                shape = appIconShape,
                baseColor = shimmerColor.copy(alpha = 0.20f)
            )

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(card.textSpacing),
                horizontalAlignment = Alignment.Start
            ) {
                ShimmerLine(
                    height = titleLineHeightDp,
                    widthFraction = 0.60f,
                    baseColor = shimmerColor.copy(alpha = 0.25f)
                )
                ShimmerLine(
                    height = subtitleLineHeightDp,
                    widthFraction = 0.40f,
                    baseColor = shimmerColor.copy(alpha = 0.15f)
                )
            }
        }
    }
}

/**
 * Card content with an [AppIcon] for the given package.
 */
@Composable
fun AppCardScope.AppCardContent(
    source: String?,
    packageInfo: PackageInfo?,
    label: String,
    subtitle: AppCardLine?,
    packageName: String? = source,
    dataSource: AppDataSource = AppDataSource.PATCHED_APK,
    trailing: @Composable RowScope.() -> Unit = {}
) {
    AppCardContent(
        title = label,
        subtitle = subtitle,
        trailing = trailing
    ) {
        @Suppress("UNCHECKED_CAST")
        AppIcon(
            Modifier.fillMaxSize(),
            packageInfo,
            packageName ?: source,
            null,
            placeholderColors = placeholderColors as List<Color>
        )
    }
}

/**
 * Card content: icon box, title row with trailing badges, and an animated subtitle line.
 */
@Composable
fun AppCardScope.AppCardContent(
    title: String,
    subtitle: AppCardLine?,
    trailing: @Composable RowScope.() -> Unit = {},
    icon: @Composable () -> Unit
) {
    Box(modifier = Modifier.size(style.iconSize)) {
        // Icons that read LocalContentColor are tinted with the title color.
        CompositionLocalProvider(LocalContentColor provides style.titleColor, content = icon)
    }
    Column(
        modifier = with(row) { Modifier.weight(1f) },
        verticalArrangement = Arrangement.spacedBy(style.textSpacing)
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight with fill = false lets a long title shrink and ellipsize to make room for the
            // trailing badges. A short title does not push the badges to the row's end.
            Text(
                text = title,
                modifier = Modifier.weight(1f, fill = false),
                color = style.titleColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = style.titleStyle
            )
            trailing()
        }
        // A null line animates to an empty slot instead of a subtitle.
        AnimatedContent(
            targetState = subtitle,
            transitionSpec = Animations.fadeThrough(),
            contentAlignment = Alignment.CenterStart,
            label = "app_card_subtitle"
        ) { line ->
            line?.let { AppCardSubtitle(this@AppCardContent, it) }
        }
    }
}

/**
 * Subtitle content for app-list cards.
 *
 * Emphasized lines use the title color; other lines use the muted subtitle color.
 */
@Composable
fun AppCardSubtitle(
    scope: AppCardScope,
    line: AppCardLine
) {
    // Emphasized lines tint both the icon and the text with the title color.
    val color = if (line.emphasized) {
        scope.style.titleColor
    } else {
        scope.style.subtitleColor
    }
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall)
    ) {
        line.icon?.let {
            ThemedIcon(
                icon = it,
                size = SubtitleIconSize,
                tint = color
            )
        }
        val textColor: Color = color
        Text(
            text = line.text,
            color = textColor,
            style = scope.style.subtitleStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * Pill-style badge used in the card's trailing slot.
 *
 * Colors come from the card style's chip container/content colors.
 */
@Composable
fun AppCardScope.AppCardTag(
    text: String?,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null
) {
    StatusBadge(
        text = text.orEmpty(),
        modifier = modifier,
        icon = leadingIcon,
        containerColor = style.chipContainerColor,
        contentColor = style.chipContentColor
    )
}

/**
 * Renders the form factor marks for [forms] as icon-only tags.
 *
 * Each tag carries the localized form factor name as its content description.
 */
@Composable
fun AppCardScope.FormFactorTags(
    forms: Set<FormFactor>,
    applicableForm: FormFactor? = null,
) {
    for (form in marks(forms, applicableForm)) {
        val name = stringResource(form.label)
        // Icon-only tag. The content description gives screen readers the form factor name.
        AppCardTag(
            text = null,
            modifier = Modifier.semantics {
                contentDescription = name
            },
            leadingIcon = form.icon,
        )
    }
}

/** Subtitle line shown for a home app status. */
@Composable
fun HomeAppStatus.line(): AppCardLine? = when (this) {
    HomeAppStatus.Pending ->
        AppCardLine(stringResource(R.string.home_install_verification_pending), AppStateIcons.INSTANCE.pending)

    HomeAppStatus.UnpatchedInstall ->
        AppCardLine(stringResource(R.string.home_unpatched_version_installed), AppStateIcons.INSTANCE.notPatched, emphasized = true)

    HomeAppStatus.Uninstalled ->
        AppCardLine(stringResource(R.string.uninstalled), AppStateIcons.INSTANCE.uninstalled)

    HomeAppStatus.Unverified ->
        AppCardLine(stringResource(R.string.home_unverified), AppStateIcons.INSTANCE.unverified)

    is HomeAppStatus.NewerVersion ->
        AppCardLine(
            stringResource(R.string.home_app_status_newer_version, version.withVersionPrefix()),
            AppStateIcons.INSTANCE.newerVersion,
            emphasized = true
        )

    HomeAppStatus.NewerPatches ->
        AppCardLine(stringResource(R.string.home_app_status_newer_patches), AppStateIcons.INSTANCE.newerPatches, emphasized = true)

    is HomeAppStatus.Patched ->
        if (version.isEmpty()) null else AppCardLine(version.withVersionPrefix())

    HomeAppStatus.NotPatchedYet ->
        AppCardLine(stringResource(R.string.home_not_patched_yet))
}

/**
 * Status to display for the item. A pending status is only shown once it has lasted
 * 400 ms; until then the item is shown as patched.
 */
@Composable
fun HomeAppItem.shownStatus(): HomeAppStatus {
    val current = status
    val checking = current == HomeAppStatus.Pending
    // Keyed on checking, so every change restarts the producer, which first resets the flag. If
    // the status leaves Pending within 400 ms, the delay is cancelled and Pending is never shown.
    // A stay of 400 ms or more flips the flag.
    val showsChecking by produceState(false, checking) {
        value = false
        if (checking) {
            delay(400.milliseconds)
            value = true
        }
    }
    // While the pending status is masked, the card reads as Patched with the item's version. An
    // empty version then yields no subtitle line.
    return if (checking && !showsChecking) {
        HomeAppStatus.Patched(version)
    } else {
        current
    }
}

/**
 * Patchable app row: icon + name + status on the start side, optional header action on the end side.
 *
 * @param item The data shown by the card.
 * @param modifier Optional Modifier.
 * @param onUpdate Optional update handler. Non-null adds an update button when the status offers a rebuild.
 * @param selected Optional selection state forwarded to [AppCardLayout].
 * @param onLongClick Optional long-click handler forwarded to [AppCardLayout].
 * @param dragHandleModifier When non-null the header-row slot renders a
 * [DragHandle] carrying this [Modifier] instead of the update button.
 */
@Composable
fun HomeAppCard(
    item: HomeAppItem,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onUpdate: (() -> Unit)? = null,
    selected: Boolean? = null,
    onLongClick: (() -> Unit)? = null,
    dragHandleModifier: Modifier? = null
) {
    val installedApp = item.installedApp
    val status = item.shownStatus()

    AppCardLayout(
        modifier = modifier.semantics { role = Role.Button },
        gradientColors = item.gradientColors,
        onClick = onClick,
        onLongClick = onLongClick,
        selected = selected,
        headerAction = when {
            // A drag handle takes precedence over the update button. The update button also needs
            // a status that offers a rebuild.
            dragHandleModifier != null -> { { DragHandle(dragHandleModifier, style.subtitleColor) } }
            (onUpdate != null) && status.offersRebuild -> {
                { AppCardUpdateButton(item.displayName, onUpdate) }
            }
            else -> null
        }
    ) {
        AppCardContent(
            source = installedApp?.currentPackageName ?: item.packageName,
            label = item.displayName,
            packageInfo = item.packageInfo,
            packageName = item.packageName,
            subtitle = status.line(),
            dataSource = if (installedApp != null) AppDataSource.INSTALLED else AppDataSource.PATCHED_APK,
            trailing = {
                item.nameSuffix?.let {
                    Text(
                        text = it,
                        color = style.subtitleColor,
                        maxLines = 1,
                        style = style.subtitleStyle
                    )
                }
                if (item.isClone) {
                    AppCardTag(stringResource(R.string.clone))
                }
                FormFactorTags(forms = item.formFactors, applicableForm = item.installedFormFactor)
            }
        )
    }
}

/**
 * Update action button shown in the card's header slot.
 */
@Composable
fun AppCardScope.AppCardUpdateButton(appLabel: String, onClick: () -> Unit) {
    val label = stringResource(R.string.update)
    // Shared with the button so the press scale follows its presses.
    val interactionSource = remember { MutableInteractionSource() }
    IconTooltip(text = label) {
        FilledTonalIconButton(
            onClick = onClick,
            modifier = Modifier
                .size(Defaults.pillHeightLarge)
                .pressScale(interactionSource, label = "update_button_press_scale"),
            colors = IconButtonDefaults.filledTonalIconButtonColors(
                containerColor = style.actionContainerColor,
                contentColor = style.actionContentColor
            ),
            interactionSource = interactionSource
        ) {
            // The app name is appended so each card's update button is announced distinctly.
            Icon(
                imageVector = MaterialSymbols.Rounded.Auto_fix_high,
                contentDescription = "$label $appLabel",
                modifier = Modifier.size(Defaults.iconSizeSmall)
            )
        }
    }
}

/**
 * The form factor marks an app card shows: the non-mobile form factors of [forms], or only
 * [applicableForm] when the installed app's form factor is known and among them.
 */
internal fun marks(forms: Set<FormFactor>, applicableForm: FormFactor?): List<FormFactorMark> =
    (applicableForm?.takeIf { it in forms }?.let(::setOf) ?: forms)
        .filter { it != FormFactor.MOBILE }
        .map { FormFactorMark(it.labelRes, it.icon) }

private val FormFactor.labelRes: Int
    get() = when (this) {
        FormFactor.MOBILE -> R.string.form_factor_mobile
        FormFactor.TV -> R.string.form_factor_tv
        FormFactor.WEARABLE -> R.string.form_factor_wearable
        FormFactor.AUTOMOTIVE -> R.string.form_factor_automotive
    }

private val FormFactor.icon: ImageVector
    get() = when (this) {
        FormFactor.MOBILE -> MaterialSymbols.Rounded.Smartphone
        FormFactor.TV -> MaterialSymbols.Rounded.Tv
        FormFactor.WEARABLE -> MaterialSymbols.Rounded.Watch
        FormFactor.AUTOMOTIVE -> MaterialSymbols.Rounded.Directions_car
    }
