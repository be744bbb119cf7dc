/*
 * Builds the outlined text fields used in dialogs: a plain field with optional password, clear,
 * folder and file buttons, and a dropdown field that maps display labels to stored values. Both
 * wrap an OutlinedTextField in TextFieldLine and colour it with landadexDialogTextFieldColors fed
 * by dialogTextColor(). The caller owns the String value and receives edits through onValueChange.
 * The plain field mirrors that value in a TextFieldValue so the cursor survives recomposition. The
 * dropdown tracks a focus-scoped editing string that is seeded when focus arrives and dropped when
 * it leaves, and picking a menu item clears focus, which ends that session.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource

import app.landadex.manager.R

import com.composables.icons.materialsymbols.MaterialSymbols
import com.composables.icons.materialsymbols.rounded.Close
import com.composables.icons.materialsymbols.rounded.Draft
import com.composables.icons.materialsymbols.rounded.Expand_less
import com.composables.icons.materialsymbols.rounded.Expand_more
import com.composables.icons.materialsymbols.rounded.Folder_open
import com.composables.icons.materialsymbols.rounded.Visibility
import com.composables.icons.materialsymbols.rounded.Visibility_off

/**
 * Semi-transparent text field colors with adaptive color for dialogs.
 *
 * Focused border: textColor at 0.5 alpha.
 * Unfocused border: textColor at 0.2 alpha.
 * Placeholders: textColor at 0.4 alpha.
 *
 * @param textColor Color for text, labels, and placeholders.
 */
@Composable
fun landadexDialogTextFieldColors(
    textColor: Color
) = OutlinedTextFieldDefaults.colors(
    // Focused/unfocused text
    focusedTextColor = textColor,
    unfocusedTextColor = textColor,
    // Disabled text
    disabledTextColor = textColor.copy(alpha = 0.6f),
    // Cursor
    cursorColor = textColor,
    // Border colors
    focusedBorderColor = textColor.copy(alpha = 0.5f),
    unfocusedBorderColor = textColor.copy(alpha = 0.2f),
    disabledBorderColor = textColor.copy(alpha = 0.1f),
    // Error border
    errorBorderColor = MaterialTheme.colorScheme.error,
    // Leading icons
    focusedLeadingIconColor = textColor.copy(alpha = 0.7f),
    unfocusedLeadingIconColor = textColor.copy(alpha = 0.5f),
    // Trailing icons
    focusedTrailingIconColor = textColor.copy(alpha = 0.7f),
    unfocusedTrailingIconColor = textColor.copy(alpha = 0.5f),
    // Labels
    focusedLabelColor = textColor.copy(alpha = 0.7f),
    unfocusedLabelColor = textColor.copy(alpha = 0.5f),
    // Placeholders
    focusedPlaceholderColor = textColor.copy(alpha = 0.4f),
    unfocusedPlaceholderColor = textColor.copy(alpha = 0.4f)
)

/**
 * Dialog text field whose text is owned by the caller while selection lives in local state; the
 * built-in trailing buttons are shown in the order password toggle, clear, folder, file, and any
 * one of them replaces trailingContent entirely.
 */
@Composable
fun AppDialogTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingContent: @Composable (() -> Unit)? = null,
    showError: Boolean = false,
    singleLine: Boolean = true,
    enabled: Boolean = true,
    isPassword: Boolean = false,
    isClearable: Boolean = false,
    onFolderClick: (() -> Unit)? = null,
    onFileClick: (() -> Unit)? = null,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    autoFocus: Boolean = false
) {
    // With autoFocus the field takes focus (and the keyboard) once, when first shown.
    val focusRequester = remember { FocusRequester() }
    // The effect is keyed on Unit, so later recompositions don't refocus; if autoFocus turns true
    // after the first composition, the effect starts at that point instead.
    if (autoFocus) LaunchedEffect(Unit) { focusRequester.requestFocus() }

    // Saveable, so a revealed password stays revealed across activity recreation; it starts
    // hidden.
    var passwordVisible by rememberSaveable { mutableStateOf(false) }

    // Preserve cursor position to prevent it from jumping to the beginning on recomposition.
    // TextFieldValue retains selection/cursor state between updates.
    var internalValue by remember { mutableStateOf(TextFieldValue(value, TextRange(value.length))) }

    // Sync incoming value with internal TextFieldValue while preserving cursor position.
    val textFieldValue = if (internalValue.text != value) {
        // The caller changed the text without going through this field, for example through the
        // clear button, so the cursor is placed at the end: internal "abc" with incoming "" gives
        // TextFieldValue("", 0..0); internalValue itself is left as is until the next edit.
        TextFieldValue(value, TextRange(value.length))
    } else {
        // Text matches, so the user's own selection and cursor position are kept.
        internalValue
    }

    TextFieldLine {
        OutlinedTextField(
            value = textFieldValue,
            onValueChange = { newValue ->
                internalValue = newValue
                if (newValue.text != value) {
                    // Only text changes reach the caller; a pure cursor move or selection change
                    // updates internalValue and stops here.
                    onValueChange(newValue.text)
                }
            },
            modifier = modifier.fillMaxWidth().focusRequester(focusRequester),
            enabled = enabled,
            label = label,
            placeholder = placeholder,
            leadingIcon = leadingIcon,
            trailingIcon = {
                // Without any built-in buttons, only the caller's trailing content is shown
                if (!isPassword && !isClearable && onFolderClick == null && onFileClick == null) {
                    // With no built-in buttons this is the only trailing content; in the other
                    // branch trailingContent is never drawn.
                    if (trailingContent != null) {
                        trailingContent()
                    }
                } else {
                    // Top-aligned row of 40dp buttons, spaced and padded from the end edge.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall),
                        verticalAlignment = Alignment.Top,
                        modifier = Modifier
                            .padding(end = Defaults.spaceExtraSmall)
                    ) {
                        if (isPassword) {
                            // Flipping passwordVisible swaps the icon and its description here and
                            // switches the visual transformation below between masked and plain.
                            TooltipIconButton(
                                onClick = { passwordVisible = !passwordVisible },
                                icon = if (passwordVisible) MaterialSymbols.Rounded.Visibility_off
                                else MaterialSymbols.Rounded.Visibility,
                                contentDescription = if (passwordVisible)
                                    stringResource(R.string.settings_system_hide_password_field)
                                else
                                    stringResource(R.string.settings_system_show_password_field),
                                modifier = Modifier.size(40.dp)
                            )
                        }
                        // Shown only when the value has non-whitespace text; it calls the caller
                        // directly with "", and the sync branch above then rebuilds the field with
                        // an empty TextFieldValue.
                        if (isClearable && value.isNotBlank()) {
                            TooltipIconButton(
                                onClick = { onValueChange("") },
                                icon = MaterialSymbols.Rounded.Close,
                                contentDescription = stringResource(R.string.clear),
                                modifier = Modifier.size(40.dp)
                            )
                        }
                        onFolderClick?.let { openDir ->
                            TooltipIconButton(
                                onClick = openDir,
                                icon = MaterialSymbols.Rounded.Folder_open,
                                contentDescription = stringResource(R.string.select_folder),
                                modifier = Modifier.size(40.dp)
                            )
                        }
                        onFileClick?.let { openFile ->
                            TooltipIconButton(
                                onClick = openFile,
                                icon = MaterialSymbols.Rounded.Draft.autoMirrored,
                                contentDescription = stringResource(R.string.select_file),
                                modifier = Modifier.size(40.dp)
                            )
                        }
                    }
                }
            },
            isError = showError,
            visualTransformation = if (isPassword && !passwordVisible) {
                // Masks the characters only while isPassword is set and the toggle is off; the
                // real text passed to the caller is unchanged.
                PasswordVisualTransformation()
            } else {
                VisualTransformation.None
            },
            keyboardOptions = keyboardOptions,
            keyboardActions = keyboardActions,
            singleLine = singleLine,
            shape = RoundedCornerShape(Defaults.cornerMedium),
            colors = landadexDialogTextFieldColors(
                textColor = dialogTextColor(),
            )
        )
    }
}

/**
 * Dropdown field where each options entry maps a label (key) to the stored value; value holds the
 * stored value, and the field shows the matching label when one exists, otherwise the raw value,
 * which can also be typed when editable.
 */
@Composable
fun AppDialogDropdownTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    options: Map<String, String>,
    editable: Boolean = true,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    isClearable: Boolean = false,
    onFolderClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    singleLine: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default
) {
    // Opened and closed by ExposedDropdownMenuBox through its anchors, and closed by dismissal or
    // by picking an option.
    var expanded by remember { mutableStateOf(false) }

    // Live text being typed during editing. null = no active editing session.
    // Seeded lazily on gaining focus; cleared when the field loses focus.
    var editingText by remember { mutableStateOf<String?>(null) }

    // Used after a menu pick to drop focus, which ends the editing session via onFocusChanged.
    val focusManager = LocalFocusManager.current

    // Resolve the display key for the current value
    val valueKey = options.entries.find { it.value == value }?.key

    // Compute what text the field should show.
    // If editingText has drifted from the actual value, show the value instead.
    // Outside of editing, the resolved display key is shown, or the raw value if there is none.
    val displayText = editingText
        ?.let { if (it != value && (it.isNotBlank() || valueKey == null)) value else it }
        ?: valueKey
        ?: value

    // Hint text: the raw value when it differs from what is shown, otherwise the display key
    val placeholderText = value.takeIf { it.isNotBlank() && it != displayText } ?: valueKey

    // Keyed on onValueChange, so a new caller callback yields a new lambda; editingText is read at
    // call time. Example with options {"Auto" to "auto"}: typing "x" sets editingText "x" and
    // reports "x"; if the caller keeps "auto", editingText drifts and displayText falls back to
    // "auto".
    val handleValueChange: (String) -> Unit = remember(onValueChange) {
        { newText ->
            if (editingText != null) editingText = newText
            onValueChange(newText)
        }
    }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
        modifier = modifier.fillMaxWidth()
    ) {
        TextFieldLine {
            // The caller's placeholder wins; otherwise placeholderText is used, and with neither
            // there is no placeholder.
            OutlinedTextField(
                value = displayText,
                onValueChange = handleValueChange,
                enabled = enabled,
                readOnly = !editable,
                label = label,
                placeholder = placeholder ?: placeholderText?.let { text ->
                    @Composable {
                        // Kept to one line and cut with an ellipsis so a long raw value fits the
                        // field.
                        Text(
                            text = text,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis
                        )
                    }
                },
                leadingIcon = leadingIcon,
                trailingIcon = {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceExtraSmall),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .padding(end = Defaults.spaceExtraSmall)
                    ) {
                        // Delegate folder button to the parent
                        onFolderClick?.let { openDir ->
                            TooltipIconButton(
                                onClick = openDir,
                                icon = MaterialSymbols.Rounded.Folder_open,
                                contentDescription = stringResource(R.string.select_folder),
                                modifier = Modifier.size(40.dp)
                            )
                        }
                        // Checks displayText rather than value, so while editing with an empty
                        // string the button hides even though value is still set; clearing goes
                        // through handleValueChange so an active editing string is emptied too.
                        if (isClearable && displayText.isNotBlank()) {
                            // Clear button, shown only when the field has content
                            TooltipIconButton(
                                onClick = { handleValueChange("") },
                                icon = MaterialSymbols.Rounded.Close,
                                contentDescription = stringResource(R.string.clear),
                                modifier = Modifier.size(40.dp)
                            )
                        }
                        // In editable mode the arrow is the menu anchor, since the text field takes focus
                        Box(
                            contentAlignment = Alignment.Center,
                            modifier = Modifier
                                .size(40.dp)
                                .then(
                                    if (editable) Modifier.menuAnchor(
                                        ExposedDropdownMenuAnchorType.SecondaryEditable,
                                        enabled
                                    ) else Modifier
                                )
                        ) {
                            // Arrow flips with the menu state; it carries no description.
                            Icon(
                                imageVector = if (expanded) MaterialSymbols.Rounded.Expand_less
                                else MaterialSymbols.Rounded.Expand_more,
                                contentDescription = null
                            )
                        }
                    }
                },
                singleLine = singleLine,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                modifier = Modifier
                    .fillMaxWidth()
                    .then(
                        if (editable) {
                            // Editable mode only; in read-only mode the whole field is the menu
                            // anchor instead.
                            Modifier.onFocusChanged {
                                editingText =
                                    when {
                                        // Losing focus ends the session, so the label (or raw
                                        // value) is shown again.
                                        !it.isFocused -> null
                                        // A focus event while a session is already active keeps
                                        // the text typed so far.
                                        editingText != null -> editingText
                                        // Value matches an option: start from an empty field, with
                                        // the raw value as placeholder. Example: value "auto" with
                                        // label "Auto" shows "" and hints "auto". Otherwise the
                                        // raw value is offered for editing.
                                        valueKey != null -> ""
                                        else -> value
                                    }
                            }
                        } else {
                            // Read-only: tapping anywhere on the field toggles the menu.
                            Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable, enabled)
                        }
                    ),
                shape = RoundedCornerShape(Defaults.cornerMedium),
                colors = landadexDialogTextFieldColors(
                    textColor = dialogTextColor(),
                )
            )
        }

        // Items follow the options map's iteration order.
        AppExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false }
        ) {
            // Key is the label shown in the menu, value is what gets stored.
            for ((optionLabel, optionValue) in options) {
                // Picking sends the stored value (not the label), closes the menu and clears
                // focus, so editingText becomes null and the field shows the chosen label; the
                // item whose value equals the current value is marked selected.
                AppDropdownMenuItem(
                    text = optionLabel,
                    onClick = {
                        onValueChange(optionValue)
                        expanded = false
                        focusManager.clearFocus()
                    },
                    selected = optionValue == value
                )
            }
        }
    }
}
