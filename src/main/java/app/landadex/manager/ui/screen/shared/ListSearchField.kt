/*
 * Draws a single-line search input by wrapping the inner text of BasicTextField in a custom
 * pill-shaped decoration box. The caller owns the text: every edit, and the clear button's reset
 * to an empty string, go out through onValueChange, and the field shows whatever value comes back.
 * The requestFocus flag drives a LaunchedEffect that focuses the field and raises the keyboard.
 * The IME Search action only hides the keyboard, so results follow from text changes alone.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import app.landadex.manager.R
import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Close
import com.composables.icons.materialsymbols.rounded.Search

/**
 * Pill-shaped search field using the dialog's text colour, with a search icon,
 * a clear button while text is present and an optional trailing slot.
 */
@Composable
fun ListSearchField(
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    requestFocus: Boolean = false,
    containerColor: Color = HeaderControlDefaults.container(),
    trailingIcon: @Composable (RowScope.() -> Unit)? = null,
) {
    // When asked to, focus the field and show the soft keyboard.
    val focusRequester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on the flag, the effect reruns only when requestFocus changes. A value that stays true
    // will not refocus the field after the user leaves it, and switching back to false does
    // nothing.
    LaunchedEffect(requestFocus) {
        if (requestFocus) {
            focusRequester.requestFocus()
            // The controller can be null, and the ?. call then skips showing the keyboard while
            // focus is still requested.
            keyboard?.show()
        }
    }

    // A single colour feeds the text, cursor, placeholder and both icons, so they stay consistent
    // with each other.
    val dialogColors = dialogTextColor()
    val type = MaterialTheme.typography.bodyLarge.copy(color = dialogColors)
    // The icons are drawn at 70% alpha, and the placeholder below is drawn fainter at 50%.
    val iconTint = dialogColors.copy(alpha = 0.7f)
    TextFieldLine {
        // The caller's modifier comes first in the chain, with fillMaxWidth, the fixed height and
        // the focus requester appended after it.
        BasicTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            textStyle = type,
            cursorBrush = SolidColor(dialogColors),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = remember(keyboard) {
                { keyboard?.hide() }
            }),
            singleLine = true,
            modifier = modifier
                .fillMaxWidth()
                .height(HeaderControlDefaults.Size)
                .focusRequester(focusRequester),
            decorationBox = { inner ->
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .clip(CircleShape)
                        .background(containerColor),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    // The search glyph has a null description because it only decorates; the clear
                    // button carries the spoken label.
                    Icon(
                        imageVector = MaterialSymbols.Rounded.Search,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = Defaults.spaceSmall, end = Defaults.spaceSmall)
                            .size(Defaults.iconSize),
                        tint = iconTint,
                    )
                    // weight(1f) gives the text area all the width left over by the icons and
                    // trailing slot, so long text shrinks this box rather than the buttons.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.CenterStart,
                    ) {
                        // The placeholder shares the Box with the inner text and is start-aligned
                        // like it, so it sits where typing begins and vanishes on the first
                        // character.
                        if (value.isEmpty()) {
                            Text(
                                text = placeholder,
                                style = type,
                                color = dialogColors.copy(alpha = 0.5f),
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                        // BasicTextField requires its decoration box to call inner() exactly once;
                        // this is where the editable text is placed.
                        inner()
                    }
                    // The clear button and the spacer are mutually exclusive, so the row's end
                    // switches between them as the text becomes empty or non-empty.
                    if (value.isNotEmpty()) {
                        // Stable handle so the button isn't rebuilt against a fresh lambda.
                        val clear = remember(onValueChange) { { onValueChange("") } }
                        TooltipIconButton(
                            onClick = clear,
                            icon = MaterialSymbols.Rounded.Close,
                            contentDescription = stringResource(R.string.clear),
                            modifier = Modifier.size(HeaderControlDefaults.Size),
                            tint = iconTint,
                        )
                    } else {
                        // With no clear button, this small gap keeps the text or trailing slot
                        // from touching the pill's edge.
                        Spacer(Modifier.width(Defaults.spaceSmall))
                    }
                    // The slot is invoked with this RowScope as receiver, so its content can use
                    // weight or align, and it always sits after the clear button or spacer.
                    trailingIcon?.invoke(this)
                }
            },
        )
    }
}
