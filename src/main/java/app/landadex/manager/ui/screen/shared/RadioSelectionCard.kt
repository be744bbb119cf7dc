/*
 * Compose selection controls for settings screens: a bordered card with a leading check indicator
 * and an optional footer that folds in and out, a title-and-subtitle overload of that card, a
 * crossfading check indicator, a centered checkbox row, and a generic group that renders one card
 * per option. Calls run downward: ModeChoice builds titled cards, the titled overload delegates to
 * the content-slot card, and the card's default indicator delegates to SelectionCheckIndicator.
 * Accent colors default to LocalAccent and pass through usableAppAccent before use. Each card
 * remembers the last non-null footer content across recompositions.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.animation.Crossfade
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.state.ToggleableState
import com.composables.icons.materialsymbols.MaterialSymbols.Rounded
import com.composables.icons.materialsymbols.rounded.Check
import com.composables.icons.materialsymbols.rounded.Remove
import app.landadex.manager.util.contrastingContent

/**
 * Selection item rendered as a full-width card with a start-aligned title/subtitle stack and a
 * radio indicator docked at the start edge.
 *
 * @param indicator Optional custom indicator for the leading slot. When null, a
 *   [DefaultRadioIndicator] is shown.
 * @param expandedContent Optional secondary content revealed below the row while it is non-null.
 *   The footer animates its size when the content changes.
 * @param accent Optional app-wide accent color. It is passed to the default indicator and, when
 *   the card is selected and enabled, overrides the border color.
 * @param shape Corner shape forwarded to the underlying [SettingsItemCard].
 */
@Composable
fun RadioSelectionCard(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isWarning: Boolean = false,
    contentDescription: String? = null,
    stateDescription: String? = null,
    role: Role = Role.RadioButton,
    indicator: (@Composable () -> Unit)? = null,
    expandedContent: (@Composable () -> Unit)? = null,
    accent: Color? = LocalAccent.current,
    shape: androidx.compose.foundation.shape.CornerBasedShape? = null,
    content: @Composable RowScope.() -> Unit
) {
    val colorScheme = MaterialTheme.colorScheme
    // The accent is non-null only if usableAppAccent accepts it and the card is both selected and
    // enabled. For example, selected=true with enabled=false gives null, so the border falls back
    // to selectionBorderColor.
    val effectiveAccent = usableAppAccent(accent)?.takeIf { selected && enabled }
    val surfaceColor = cardFill()
    // The border animates over 220 ms toward the accent border when an accent applies, and toward
    // the plain selection color otherwise.
    val borderColor by animateColorAsState(
        targetValue = if (effectiveAccent != null) appAccentBorder(effectiveAccent) else selectionBorderColor(selected, enabled),
        animationSpec = tween(220),
        label = "radio_card_border"
    )

    // Last-seen expanded content survives the folding animation so the fold-out does not lose content.
    val lastExpandedContent = remember { mutableStateOf(expandedContent) }
    // This is written only when content is present, so once the caller passes null the footer
    // keeps drawing the previous lambda while FoldingVisibility collapses it. The stored value is
    // never cleared back to null.
    if (expandedContent != null) {
        lastExpandedContent.value = expandedContent
    }

    // Warning footers use the warning container at 70% alpha, and other footers use onSurface at
    // 6% alpha. The color animates even while the footer is hidden.
    val footerColor by animateColorAsState(
        targetValue = when {
            isWarning -> SemanticTone.Warning.container.copy(alpha = 0.7f)
            else -> colorScheme.onSurface.copy(alpha = 0.06f)
        },
        animationSpec = tween(220),
        label = "radio_card_footer"
    )

    SettingsItemCard(
        onClick = onClick,
        modifier = modifier.semantics(mergeDescendants = false) {
            this.role = role
            this.selected = selected
            if (contentDescription != null) {
                this.contentDescription = contentDescription
            }
            if (stateDescription != null) {
                this.stateDescription = stateDescription
            }
        },
        enabled = enabled,
        borderColor = borderColor,
        containerColor = surfaceColor,
        shape = shape
    ) {
        // Descendants receive the effective accent, which is null whenever the card is unselected
        // or disabled, together with the card's fill color.
        ProvideCardAccent(effectiveAccent, surfaceColor) {
            Column(
                verticalArrangement = Arrangement.Top
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(Defaults.spaceLarge),
                    horizontalArrangement = Arrangement.spacedBy(Defaults.spaceMedium),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // A custom indicator fully replaces the default. The default receives the raw
                    // accent rather than effectiveAccent, and its off state ignores the accent
                    // anyway.
                    if (indicator != null) {
                        indicator()
                    } else {
                        DefaultRadioIndicator(
                            selected = selected,
                            enabled = enabled,
                            accent = accent
                        )
                    }

                    // Content runs in RowScope after the indicator, so callers can give it weight
                    // to fill the remaining width.
                    content()
                }

                // Visibility follows the current argument, while the body below draws the
                // remembered content. This lets the collapse animation still show the old footer.
                FoldingVisibility(
                    visible = expandedContent != null
                ) {
                    Column(verticalArrangement = Arrangement.Top) {
                        SettingsDivider(inset = true)
                        // animateContentSize comes before padding, so size changes in the footer
                        // content animate. The padding sits inside the animated, colored area.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(footerColor)
                                .animateContentSize()
                                .padding(
                                    horizontal = Defaults.spaceLarge,
                                    vertical = Defaults.spaceSmall
                                ),
                            contentAlignment = Alignment.Center
                        ) {
                            lastExpandedContent.value?.invoke()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Convenience title-and-subtitle variant of [RadioSelectionCard].
 */
@Composable
fun RadioSelectionCard(
    selected: Boolean,
    onClick: () -> Unit,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    enabled: Boolean = true,
    isWarning: Boolean = false,
    contentDescription: String? = null,
    stateDescription: String? = null,
    role: Role = Role.RadioButton,
    indicator: (@Composable () -> Unit)? = null,
    expandedContent: (@Composable () -> Unit)? = null
) {
    // Accent and shape are not forwarded, so this overload always uses LocalAccent.current and the
    // card's default null shape.
    RadioSelectionCard(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        isWarning = isWarning,
        contentDescription = contentDescription,
        stateDescription = stateDescription,
        role = role,
        indicator = indicator,
        expandedContent = expandedContent
    ) {
        val colorScheme = MaterialTheme.colorScheme
        // weight(1f) lets the text stack take all width the indicator leaves. Disabled text drops
        // both colors to 38% alpha.
        IconTextRow(
            modifier = Modifier.weight(1f),
            title = title,
            subtitle = subtitle,
            titleColor = if (enabled) colorScheme.onSurface
            else colorScheme.onSurface.copy(alpha = 0.38f),
            subtitleColor = if (enabled) colorScheme.onSurfaceVariant
            else colorScheme.onSurfaceVariant.copy(alpha = 0.38f)
        )
    }
}

/**
 * Filled-circle check / dash / hollow indicator. Blank (hollow, outlined) for off, filled check
 * for on, filled dash for indeterminate. Use as the indicator slot in [RadioSelectionCard],
 * or directly in any multi-select row.
 *
 * [fillColor] overrides the on-state circle color; otherwise [accent] is used at low alpha, and
 * when neither is usable it falls back to [MaterialTheme.colorScheme.primaryContainer].
 */
@Composable
fun SelectionCheckIndicator(
    state: ToggleableState,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    accent: Color? = LocalAccent.current,
    fillColor: Color? = null
) {
    val colorScheme = MaterialTheme.colorScheme

    // Fill precedence is an explicit fillColor, then a usable accent at 30% alpha, then
    // primaryContainer.
    val usableAccent = usableAppAccent(accent)
    val onFillColor = fillColor
        ?: usableAccent?.copy(alpha = 0.3f)
        ?: colorScheme.primaryContainer
    // The icon color follows the same branch that chose the fill, so each fill source is paired
    // with its own content color.
    val onIconColor = when {
        fillColor != null -> onFillColor.contrastingContent()
        usableAccent != null -> appAccentContent(onFillColor)
        else -> colorScheme.onPrimaryContainer
    }
    // The off-state outline is not dimmed when disabled, unlike the on-state colors below.
    val offBorderColor = if (fillColor != null) fillColor.copy(alpha = 0.6f) else colorScheme.outlineVariant
    // The fill alpha is multiplied while the icon alpha is set outright. For example, a disabled
    // accent fill goes from 0.3 to 0.114, and a disabled icon becomes 0.38 whatever its alpha was.
    val onFillEffective = if (enabled) onFillColor else onFillColor.copy(alpha = onFillColor.alpha * 0.38f)
    val onIconEffective = if (enabled) onIconColor else onIconColor.copy(alpha = 0.38f)

    // Changing state crossfades between the check, dash and hollow circle over 220 ms.
    Crossfade(
        targetState = state,
        modifier = modifier,
        animationSpec = tween(220),
        label = "selection_check"
    ) { target ->
        when (target) {
            // The on and indeterminate states share colors and differ only in the icon.
            ToggleableState.On -> StatusCircleIcon(icon = Rounded.Check, containerColor = onFillEffective, contentColor = onIconEffective)
            ToggleableState.Indeterminate -> StatusCircleIcon(icon = Rounded.Remove, containerColor = onFillEffective, contentColor = onIconEffective)
            ToggleableState.Off -> StatusCirclePlaceholder(outlineColor = offBorderColor)
        }
    }
}

/**
 * Centered, toggleable row with a check indicator followed by a label.
 */
@Composable
fun SelectionCheckRow(
    label: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // fillMaxWidth followed by wrapContentWidth centers a content-sized row. The toggle target and
    // its rounded ripple shape cover only that row, and the padding applied after it lies inside
    // the touch area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentWidth(Alignment.CenterHorizontally)
            .shapedToggleable(
                RoundedCornerShape(Defaults.cornerMedium),
                checked,
                enabled,
                Role.Checkbox,
                onCheckedChange
            )
            .padding(Defaults.spaceSmall),
        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceMedium, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // ToggleableState(checked) maps only to On or Off, so this row never shows the
        // indeterminate dash. The accent comes from LocalAccent.
        SelectionCheckIndicator(
            state = ToggleableState(checked),
            enabled = enabled
        )
        Text(
            text = label,
            color = dialogSecondaryTextColor(),
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Renders one searchable [RadioSelectionCard] per option inside a settings group.
 */
@Composable
fun <T> ModeChoice(
    options: List<T>,
    selected: T,
    onSelect: (T) -> Unit,
    primaryLabel: (T) -> Int,
    secondaryLabel: ((T) -> Int)? = null
) {
    // Each option's cards sit in one settings group, in list order.
    SettingsGroup {
        for (option in options) {
            // Labels are resource ids resolved per option on every composition.
            val primary = stringResource(primaryLabel(option))
            // Without secondaryLabel the subtitle is null, and listOfNotNull then leaves it out of
            // the search terms.
            val secondary = secondaryLabel?.let { stringResource(it(option)) }
            SearchableSetting(
                terms = listOfNotNull(primary, secondary)
            ) {
                // Selection uses ==, so an option matches by equals. Duplicate options equal to
                // selected all appear selected, and each click reports its own option.
                RadioSelectionCard(
                    selected = option == selected,
                    onClick = { onSelect(option) },
                    title = primary,
                    subtitle = secondary
                )
            }
        }
    }
}

@Composable
fun selectionBorderColor(selected: Boolean, enabled: Boolean): Color = when {
    // The disabled check comes first, so a selected but disabled card still gets the faded
    // outlineVariant rather than primary.
    !enabled -> MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
    selected -> MaterialTheme.colorScheme.primary
    else -> MaterialTheme.colorScheme.outlineVariant
}

/**
 * Default leading indicator of [RadioSelectionCard].
 */
@Composable
fun DefaultRadioIndicator(selected: Boolean, enabled: Boolean, accent: Color?) {
    // The default indicator maps selected to On or Off only, with no fillColor, so the fill comes
    // from the accent or primaryContainer.
    SelectionCheckIndicator(
        state = ToggleableState(selected),
        enabled = enabled,
        accent = accent
    )
}
