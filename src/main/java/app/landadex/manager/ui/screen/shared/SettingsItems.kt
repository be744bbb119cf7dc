/*
 * Builds the pieces of the settings screens: section headings, cards that group or back settings
 * rows, and two kinds of row, a plain item and a switch item. Both kinds of row turn their icon or
 * text arguments into optional leading and trailing slots. They hand these to one private
 * SettingsRow, which lays out the row and registers its title and description with
 * SearchableSetting. Card borders come from CardBorder, where a given or tinted colour wins over
 * the neutral hairline. Accent colours fall back from LocalAccent to the theme's primary.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.landadex.manager.ui.theme.ThemeTraitsDefaults

/** The default shape of settings cards and sections. */
private val SettingsCardShape = RoundedCornerShape(Defaults.CornerLargeIncreased)

/**
 * A section heading with an optional [icon]. While [parentTitle] is given (searching inside a
 * nested section) it reads "parent › text"; with [onClick] the heading is tappable.
 */
@Composable
fun SectionTitle(
    text: String,
    icon: ImageVector? = null,
    parentTitle: String? = null,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // clickable comes before padding, so the touch area includes the padding; semantics marks the
    // row as a heading for accessibility services.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = Defaults.SpaceSmall, vertical = Defaults.SpaceSmall)
            .semantics { heading() },
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(Defaults.IconSizeSmall), tint = MaterialTheme.colorScheme.primary)
        }
        // For example, text "Display" with parentTitle "Appearance" reads "Appearance › Display".
        Text(
            text = if (parentTitle != null) "$parentTitle › $text" else text,
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.primary,
        )
    }
}

/** A card holding a group of settings; an [accentColor] tints its outline. */
@Composable
fun SectionCard(
    modifier: Modifier = Modifier,
    accentColor: Color? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    // With accentColor null the border is the neutral hairline; otherwise CardBorder.tinted builds
    // one from the accent.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = SettingsCardShape,
        color = cardFill(),
        border = accentColor?.let { CardBorder.tinted(it) } ?: CardBorder.neutral,
    ) {
        Column(content = content)
    }
}

/**
 * The card behind one settings row. Clickable when [onClick] is given; [elevated] raises it and
 * [outlined] draws the neutral hairline when no [borderColor] is given.
 */
@Composable
fun SettingsItemCard(
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    containerColor: Color? = null,
    borderColor: Color? = null,
    shape: Shape? = null,
    elevated: Boolean = false,
    outlined: Boolean = false,
    content: @Composable () -> Unit,
) {
    val cardShape = shape ?: SettingsCardShape
    // borderColor takes precedence over outlined: with both set the border is built from
    // borderColor, and with neither set there is no border.
    val border: BorderStroke? = when {
        borderColor != null -> CardBorder.of(borderColor)
        outlined -> CardBorder.neutral
        else -> null
    }
    val color = containerColor ?: cardFill()
    // Both the raised and the flat value pass through ThemeTraitsDefaults.cardElevation, so the
    // elevation drawn is whatever it returns for Defaults.CardElevation or 0.dp.
    val elevation = ThemeTraitsDefaults.cardElevation(if (elevated) Defaults.CardElevation else 0.dp)
    // Only the clickable Surface overload takes onClick and enabled, so without onClick the
    // enabled flag has no effect on this card.
    if (onClick != null) {
        Surface(
            onClick = onClick,
            modifier = modifier.fillMaxWidth(),
            enabled = enabled,
            shape = cardShape,
            color = color,
            border = border,
            shadowElevation = elevation,
            content = content,
        )
    } else {
        Surface(
            modifier = modifier.fillMaxWidth(),
            shape = cardShape,
            color = color,
            border = border,
            shadowElevation = elevation,
            content = content,
        )
    }
}

/** A settings icon tinted with the accent (or the theme's primary colour). */
@Composable
fun ThemedIcon(
    icon: ImageVector,
    modifier: Modifier = Modifier,
    tint: Color = ThemeTraitsDefaults.accentColor(LocalAccent.current ?: MaterialTheme.colorScheme.primary),
    size: Dp = Defaults.IconSize,
) {
    // The icon has no content description, so accessibility services skip it.
    Icon(icon, contentDescription = null, modifier = modifier.size(size), tint = tint)
}

/**
 * One settings row: a leading [icon] (or [leadingContent]), the [title] over an optional
 * [description], and a trailing [trailingText] or [trailingContent]; [content] goes below.
 * [emphasized] colours the title with the accent.
 */
@Composable
fun SettingsItem(
    onClick: (() -> Unit)?,
    title: String,
    modifier: Modifier = Modifier,
    description: String? = null,
    icon: ImageVector? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
    trailingText: String? = null,
    content: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
    emphasized: Boolean = false,
) {
    // The clickable modifier is chained after the caller's modifier and only when onClick is
    // given; leadingContent wins over icon, and trailingContent wins over trailingText.
    SettingsRow(
        modifier = modifier.then(
            if (onClick != null) Modifier.clickable(enabled = enabled, role = Role.Button, onClick = onClick) else Modifier
        ),
        title = title,
        description = description,
        enabled = enabled,
        emphasized = emphasized,
        leading = leadingContent ?: icon?.let { { ThemedIcon(it) } },
        trailing = trailingContent ?: trailingText?.let {
            {
                Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        },
        content = content,
    )
}

/** A settings row with a switch; the whole row toggles it. */
@Composable
fun SettingsSwitchItem(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    title: String,
    modifier: Modifier = Modifier,
    description: String? = null,
    icon: ImageVector? = null,
    leadingContent: (@Composable () -> Unit)? = null,
    enabled: Boolean = true,
) {
    // The row handles the toggle, not the Switch. The Switch gets a null onCheckedChange, so it
    // only shows the state, and a tap anywhere on the row passes the opposite of checked (true
    // becomes false). Role.Switch tells accessibility services what the row is.
    SettingsRow(
        modifier = modifier.clickable(enabled = enabled, role = Role.Switch) { onCheckedChange(!checked) },
        title = title,
        description = description,
        enabled = enabled,
        emphasized = false,
        leading = leadingContent ?: icon?.let { { ThemedIcon(it) } },
        trailing = { Switch(checked = checked, onCheckedChange = null, enabled = enabled) },
        content = null,
    )
}

/**
 * Shared layout for SettingsItem and SettingsSwitchItem, wrapped in SearchableSetting with the
 * title and the description as its texts; listOfNotNull drops a null description.
 */
@Composable
private fun SettingsRow(
    modifier: Modifier,
    title: String,
    description: String?,
    enabled: Boolean,
    emphasized: Boolean,
    leading: (@Composable () -> Unit)?,
    trailing: (@Composable () -> Unit)?,
    content: (@Composable () -> Unit)?,
) = SearchableSetting(listOfNotNull(title, description)) {
    // The caller's modifier, with any clickable, comes first, so the padding lies inside the
    // clickable area. heightIn keeps the row at least Defaults.MinTouchTarget tall, and a disabled
    // row draws all its content at 38% opacity.
    Column(
        modifier
            .fillMaxWidth()
            .heightIn(min = Defaults.MinTouchTarget)
            .alpha(if (enabled) 1f else 0.38f)
            .padding(horizontal = Defaults.SpaceLarge, vertical = Defaults.SpaceMedium),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceLarge),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The Box wrapper centres the leading content within itself.
            leading?.let { Box(contentAlignment = Alignment.Center) { it() } }
            // weight(1f) gives the texts all the width left after the leading and trailing slots,
            // which keeps the trailing slot at the end.
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // An emphasized title uses LocalAccent and falls back to the primary colour when
                // no accent is provided.
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleMedium,
                    color = if (emphasized) LocalAccent.current ?: MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurface,
                )
                description?.let {
                    Text(it, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            trailing?.invoke()
        }
        // content goes below the whole row, across its full width inside the padding.
        content?.invoke()
    }
}
