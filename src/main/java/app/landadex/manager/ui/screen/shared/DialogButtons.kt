/*
 * Builds the dialog buttons in filled, outlined and text styles, and lays out a list of
 * DialogAction values as a row or a stack. AppDialogActions in Auto layout first measures every
 * label with actionsFitInRow, then calls itself again with Horizontal or Vertical. That concrete
 * layout decides which action is the main one, and so which Auto action is drawn filled.
 * ButtonLabel draws the icon and text inside every button, and actionsFitInRow estimates widths
 * from the same icon and gap constants, so the fit test matches what is drawn.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How strongly a [DialogAction] is drawn; [Auto] lets [AppDialogActions] pick from its place. */
enum class DialogActionEmphasis { Auto, Filled, Outlined, Text }

/** Whether [AppDialogActions] lays its buttons side by side, stacked, or side by side when they fit. */
enum class DialogButtonLayout { Horizontal, Vertical, Auto }

/**
 * ButtonIconSize and ButtonIconGap are read by both ButtonLabel and actionsFitInRow.
 * ButtonHorizontalPadding is used only by the width estimate, as the space counted on each side of
 * a button's content.
 */
private val ButtonIconSize = 18.dp
private val ButtonIconGap = 8.dp
private val ButtonHorizontalPadding = 24.dp

/**
 * This is the content of every button here: an optional 18 dp icon, an 8 dp gap, then a single
 * line of text that ends in an ellipsis when it does not fit.
 */
@Composable
private fun RowScope.ButtonLabel(text: String, icon: ImageVector?) {
    if (icon != null) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(ButtonIconSize))
        Box(Modifier.width(ButtonIconGap))
    }
    Text(text, maxLines = 1, overflow = TextOverflow.Ellipsis)
}

/** The dialog's main, filled button; [isDestructive] paints it in the error colours. */
@Composable
fun AppDialogButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: ImageVector? = null,
    isDestructive: Boolean = false,
) {
    // Destructive wins over any accent and gives an error container with onError content.
    // Otherwise a provided LocalAccent becomes the container, and appAccentContent picks the
    // content colour for it. With no accent the theme's default button colours are used.
    val colors = if (isDestructive) {
        ButtonDefaults.buttonColors(
            containerColor = MaterialTheme.colorScheme.error,
            contentColor = MaterialTheme.colorScheme.onError,
        )
    } else {
        val accent = LocalAccent.current
        if (accent != null) ButtonDefaults.buttonColors(containerColor = accent, contentColor = appAccentContent(accent))
        else ButtonDefaults.buttonColors()
    }
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = Defaults.DialogButtonHeight),
        enabled = enabled,
        shape = Defaults.PillShape,
        colors = colors,
    ) { ButtonLabel(text, leadingIcon) }
}

/** A secondary, outlined dialog button in the dialog's text colour. */
@Composable
fun AppDialogOutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    leadingIcon: ImageVector? = null,
    isDestructive: Boolean = false,
) {
    // The label and the border share one colour. The border is that colour at alpha 0.5, or 0.2
    // when the button is disabled.
    val content = if (isDestructive) destructiveColor() else dialogTextColor()
    OutlinedButton(
        onClick = onClick,
        modifier = modifier.heightIn(min = Defaults.DialogButtonHeight),
        enabled = enabled,
        shape = Defaults.PillShape,
        colors = ButtonDefaults.outlinedButtonColors(contentColor = content),
        border = BorderStroke(1.dp, content.copy(alpha = if (enabled) 0.5f else 0.2f)),
    ) { ButtonLabel(text, leadingIcon) }
}

/**
 * The usual pair of dialog buttons: an optional outlined [secondaryText] button and the filled
 * [primaryText] one, sharing the width.
 */
@Composable
fun AppDialogButtonRow(
    primaryText: String,
    onPrimaryClick: () -> Unit,
    modifier: Modifier = Modifier,
    secondaryText: String? = null,
    onSecondaryClick: (() -> Unit)? = null,
    primaryEnabled: Boolean = true,
    primaryIcon: ImageVector? = null,
    isPrimaryDestructive: Boolean = false,
) {
    // Each button gets weight 1f. With a secondary button the two split the width left after the
    // SpaceSmall gap; without one the primary fills the row.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall),
    ) {
        // The secondary button appears only when both its text and its handler are non-null. It is
        // always enabled and never destructive.
        if (secondaryText != null && onSecondaryClick != null) {
            AppDialogOutlinedButton(secondaryText, onSecondaryClick, Modifier.weight(1f))
        }
        AppDialogButton(
            text = primaryText,
            onClick = onPrimaryClick,
            modifier = Modifier.weight(1f),
            enabled = primaryEnabled,
            leadingIcon = primaryIcon,
            isDestructive = isPrimaryDestructive,
        )
    }
}

/**
 * A row or stack of [actions]. An [DialogActionEmphasis.Auto] action is filled when it is the
 * main one (last in a row, first in a stack) and outlined otherwise.
 */
@Composable
fun AppDialogActions(
    actions: List<DialogAction>,
    modifier: Modifier = Modifier,
    layout: DialogButtonLayout = DialogButtonLayout.Auto,
) {
    // Auto is resolved in two passes. BoxWithConstraints supplies the width, actionsFitInRow tests
    // it, and the nested call draws with a concrete layout. The modifier goes only on the box, so
    // it is applied once, and the return stops this call from drawing a second time.
    if (layout == DialogButtonLayout.Auto) {
        BoxWithConstraints(modifier.fillMaxWidth()) {
            val fits = actionsFitInRow(actions, maxWidth)
            AppDialogActions(actions, layout = if (fits) DialogButtonLayout.Horizontal else DialogButtonLayout.Vertical)
        }
        return
    }
    // The main action is the last one in a row and the first one in a stack. With three Auto
    // actions in a row, index 2 is filled and indexes 0 and 1 are outlined. Stacked, index 0 is
    // filled instead. An empty list gives -1 in a row, which matches no button.
    val mainIndex = if (layout == DialogButtonLayout.Horizontal) actions.lastIndex else 0
    // A textSuffix is appended after a space, so a text of "Delete" with a suffix of "(3)" shows
    // "Delete (3)". An explicit emphasis is kept, whatever the action's position.
    val button: @Composable (Int, DialogAction, Modifier) -> Unit = { index, action, buttonModifier ->
        val text = action.textSuffix?.let { "${action.text} $it" } ?: action.text
        val emphasis = when (action.emphasis) {
            DialogActionEmphasis.Auto -> if (index == mainIndex) DialogActionEmphasis.Filled else DialogActionEmphasis.Outlined
            else -> action.emphasis
        }
        when (emphasis) {
            DialogActionEmphasis.Filled, DialogActionEmphasis.Auto -> AppDialogButton(
                text, action.onClick, buttonModifier, action.enabled, action.icon, action.isDestructive,
            )
            DialogActionEmphasis.Outlined -> AppDialogOutlinedButton(
                text, action.onClick, buttonModifier, action.enabled, action.icon, action.isDestructive,
            )
            // The text style has no container and no border. isDestructive changes only the
            // content colour.
            DialogActionEmphasis.Text -> TextButton(
                onClick = action.onClick,
                modifier = buttonModifier.heightIn(min = Defaults.DialogButtonHeight),
                enabled = action.enabled,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = if (action.isDestructive) destructiveColor() else dialogTextColor(),
                ),
            ) { ButtonLabel(text, action.icon) }
        }
    }
    // In a row every button takes an equal weighted slot. In a stack every button spans the full
    // width.
    if (layout == DialogButtonLayout.Horizontal) {
        Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall)) {
            actions.forEachIndexed { index, action -> button(index, action, Modifier.weight(1f)) }
        }
    } else {
        Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Defaults.SpaceSmall)) {
            actions.forEachIndexed { index, action -> button(index, action, Modifier.fillMaxWidth()) }
        }
    }
}

/** Whether every action's button fits side by side in [maxWidth] without cutting its label. */
@Composable
fun actionsFitInRow(actions: List<DialogAction>, maxWidth: Dp): Boolean {
    // An empty list counts as fitting, so Auto picks Horizontal and draws an empty row.
    if (actions.isEmpty()) return true
    val measurer = rememberTextMeasurer()
    val style = MaterialTheme.typography.labelLarge
    val density = LocalDensity.current
    // This is the width of one equal slot after the gaps. For example, if SpaceSmall were 8 dp,
    // then 300 dp shared by two actions gives (300 - 8) / 2 = 146 dp.
    val slot = (maxWidth - Defaults.SpaceSmall * (actions.size - 1)) / actions.size
    // The result is kept until the actions, the width, the text style or the density changes. A
    // change to any of them measures every label again.
    return remember(actions, maxWidth, style, density) {
        actions.all { action ->
            val text = action.textSuffix?.let { "${action.text} $it" } ?: action.text
            val textWidth = with(density) { measurer.measure(text, style, maxLines = 1).size.width.toDp() }
            val iconWidth = if (action.icon != null) ButtonIconSize + ButtonIconGap else 0.dp
            // A button needs its label width, plus 26 dp when it has an icon, plus 48 dp of
            // padding. With a 146 dp slot, an 80 dp label with an icon needs 80 + 26 + 48 = 154
            // dp, so it does not fit. If any one action fails, the whole list is stacked.
            textWidth + iconWidth + ButtonHorizontalPadding * 2 <= slot
        }
    }
}

/** A vertically scrolling column for dialog bodies, with edge fades and a scrollbar. */
@Composable
fun DialogScrollColumn(
    modifier: Modifier = Modifier,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    state: ScrollState = rememberScrollState(),
    content: @Composable ColumnScope.() -> Unit,
) {
    // ListScrollbar comes after the column in the Box, so it is drawn over the content and both
    // use the same ScrollState.
    Box(modifier) {
        Column(
            modifier = Modifier.fillMaxWidth().verticalScrollFade(state).verticalScroll(state),
            verticalArrangement = verticalArrangement,
            content = content,
        )
        ListScrollbar(state)
    }
}
