/*
 * Renders the expert-mode patch list controls: a pair of bulk enable/disable title actions and the
 * card for a single patch. BulkSelectActions keeps a local confirm flag, so "enable all" can
 * either run at once or go through a warning dialog, and both paths end in the same apply step.
 * PatchCard turns a patch's flags and lock state into one click handler, colors, badges, an
 * optional options button and a lock footer. Both composables pull UserMessages from Koin to show
 * transient messages.
 */
package app.landadex.manager.ui.screen.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.surfaceColorAtElevation
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.state.ToggleableState
import app.landadex.manager.R
import app.landadex.manager.patcher.patch.PatchInfo
import app.landadex.manager.patcher.patch.PatchLockState
import app.landadex.manager.patcher.patch.blocksToggle
import app.landadex.manager.ui.screen.shared.LocalAccent
import app.landadex.manager.ui.screen.shared.ConfirmDialog
import app.landadex.manager.ui.screen.shared.Defaults
import app.landadex.manager.ui.screen.shared.DialogHost
import app.landadex.manager.ui.screen.shared.IconTooltip
import app.landadex.manager.ui.screen.shared.SelectionCheckIndicator
import app.landadex.manager.ui.screen.shared.SemanticTone
import app.landadex.manager.ui.screen.shared.SettingsDivider
import app.landadex.manager.ui.screen.shared.SettingsItemCard
import app.landadex.manager.ui.screen.shared.StatusBadge
import app.landadex.manager.ui.screen.shared.TitleAction
import app.landadex.manager.ui.screen.shared.TitleActionStyle
import app.landadex.manager.ui.screen.shared.UserMessages
import com.composables.icons.materialsymbols.MaterialSymbols.Rounded
import com.composables.icons.materialsymbols.rounded.Block
import com.composables.icons.materialsymbols.rounded.Content_copy
import com.composables.icons.materialsymbols.rounded.Done_all
import com.composables.icons.materialsymbols.rounded.Lock
import com.composables.icons.materialsymbols.rounded.Remove_done
import com.composables.icons.materialsymbols.rounded.Tune
import org.koin.compose.koinInject

@Composable
fun BulkSelectActions(
    enableAllEnabled: Boolean,
    disableAllEnabled: Boolean,
    showMessage: Boolean,
    confirmEnableAll: Boolean,
    onApplyAll: () -> Unit,
    onDisableAll: () -> Unit
) {
    // Resolved here at composition because stringResource cannot be called inside the plain
    // applyAll lambda below.
    val messages: UserMessages = koinInject()
    val pendingText = stringResource(R.string.expert_mode_enable_all_universal_pending)
    // Local to this composable, so the dialog state is lost if the actions leave composition.
    var confirm by remember { mutableStateOf(false) }

    // Shared by the direct click and the dialog confirm, so the callback and the optional pending
    // message always fire together.
    val applyAll = {
        onApplyAll()
        if (showMessage) messages.show(pendingText)
    }

    // Disabling all needs no confirmation and calls the caller's handler directly.
    TitleAction(
        icon = Rounded.Remove_done,
        contentDescription = stringResource(R.string.disable_all),
        onClick = onDisableAll,
        style = TitleActionStyle.Neutral,
        enabled = disableAllEnabled
    )
    // With confirmEnableAll set, the click only raises the dialog flag; applyAll then runs from
    // onConfirm.
    TitleAction(
        icon = Rounded.Done_all,
        contentDescription = stringResource(R.string.enable_all),
        onClick = {
            if (confirmEnableAll) confirm = true
            else applyAll()
        },
        style = TitleActionStyle.Neutral,
        enabled = enableAllEnabled
    )

    // The dialog is shown only while confirm is true; dismissing it clears the flag without
    // applying anything.
    DialogHost(visible = confirm) {
        ConfirmDialog(
            scope = this,
            title = stringResource(R.string.expert_mode_universal_all_warning_title),
            onDismiss = { confirm = false },
            onConfirm = {
                confirm = false
                applyAll()
            },
            confirmText = stringResource(R.string.enable),
            message = stringResource(R.string.expert_mode_universal_all_warning_message)
        )
    }
}

/**
 * Filled tonal icon button colors with a translucent disabled container.
 */
@Composable
fun tonalIconColors(
    containerColor: Color,
    contentColor: Color,
    disabledContentColor: Color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.3f)
): IconButtonColors = IconButtonDefaults.filledTonalIconButtonColors(
    containerColor = containerColor,
    contentColor = contentColor,
    disabledContainerColor = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.3f),
    disabledContentColor = disabledContentColor
)

@Composable
fun PatchCard(
    info: PatchInfo,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    isNew: Boolean = false,
    isClone: Boolean = false,
    isIncompatible: Boolean = false,
    isCustomized: Boolean = false,
    state: PatchLockState = PatchLockState.NONE,
    onToggle: () -> Unit,
    onOptions: () -> Unit,
    hasOptions: Boolean,
    shape: CornerBasedShape? = null
) {
    // All labels are resolved up front because several are used inside non-composable lambdas and
    // semantics blocks.
    val settingsText                = stringResource(R.string.settings)
    val enabledText                 = stringResource(R.string.enabled)
    val disabledText                = stringResource(R.string.disabled)
    val newText                     = stringResource(R.string.expert_mode_new_patches)
    val cloneText                   = stringResource(R.string.clone)
    val customizedTags              = stringResource(R.string.expert_mode_options_customized)
    val cardStatus                  = if (enabled) enabledText else disabledText
    // Only the badges that are shown are added, e.g. isNew=true and isClone=false gives [newText],
    // so the label becomes "displayName, status, newText".
    val accessibilityStatusLabels   = listOfNotNull(newText.takeIf { isNew }, cloneText.takeIf { isClone })
    val cardAccessibilityLabel      = (listOf(info.displayName, cardStatus) + accessibilityStatusLabels).joinToString(", ")

    // The when has no else, so these three constants cover every lock state; NONE means no footer
    // and no lock message.
    val lockMessage = when (state) {
        PatchLockState.LOCKED_ON  -> stringResource(R.string.expert_mode_patch_required_by_installer)
        PatchLockState.LOCKED_OFF -> stringResource(R.string.expert_mode_patch_unavailable_for_installer)
        PatchLockState.NONE       -> null
    }
    val isBlocked = blocksToggle(state, enabled)
    val messages: UserMessages = koinInject()
    // A blocked card with a lock message shows the message instead of toggling; if blocksToggle
    // reports blocked while state is NONE, lockMessage is null and onToggle still runs.
    val onCardClick: () -> Unit = if (isBlocked && lockMessage != null) ({ messages.show(lockMessage) }) else onToggle

    val colorScheme = MaterialTheme.colorScheme
    val userAccent  = LocalAccent.current

    // Incompatibility and customization only count for enabled patches, and an error hides the
    // customized look; e.g. isIncompatible=true with enabled=false gives hasError=false and the
    // normal disabled border.
    val hasError    = isIncompatible && enabled
    val isModified  = isCustomized && enabled && !hasError
    // Becomes the options button's content description, adding the customized tag only when
    // isModified holds.
    val tags = listOfNotNull(
        info.displayName,
        settingsText,
        customizedTags.takeIf { isModified }
    ).joinToString(", ")

    // New patches keep the tertiary tint in both states; only the alpha changes, 0.55 when enabled
    // and 0.25 when disabled.
    SettingsItemCard(
        onClick = onCardClick,
        shape = shape,
        containerColor = when {
            // Keep tonal coloring even when disabled
            // Disabled cards use the same color but with reduced alpha
            isNew && enabled -> colorScheme.tertiaryContainer.copy(alpha = 0.55f)
            isNew && !enabled -> colorScheme.tertiaryContainer.copy(alpha = 0.25f)

            // Non-new cards sit one elevation step higher when enabled, and disabled ones are also
            // half transparent.
            enabled  -> colorScheme.surfaceColorAtElevation(2.dp)
            else     -> colorScheme.surfaceColorAtElevation(1.dp).copy(alpha = 0.5f)
        },
        borderColor = when {
            // Cases are checked in order: error first, then disabled, so an enabled incompatible
            // patch gets the error border.
            hasError -> colorScheme.error.copy(alpha = 0.6f)
            !enabled -> colorScheme.outlineVariant.copy(alpha = 0.5f)
            else     -> colorScheme.outlineVariant
        },
        modifier = modifier.semantics(mergeDescendants = false) {
            stateDescription = cardStatus
            contentDescription = cardAccessibilityLabel
        }
    ) {
        Column {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(Defaults.spaceLarge),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // ToggleableState(Boolean) maps to On or Off only; the indicator is drawn disabled
                // while the lock blocks toggling.
                SelectionCheckIndicator(
                    state = ToggleableState(enabled),
                    modifier = Modifier.padding(end = Defaults.spaceMedium),
                    enabled = !isBlocked
                )

                // The weight makes the text take the space left between the indicator and the
                // optional button; the end gap is only needed when the button follows.
                PatchCardText(
                    primary = info.displayName,
                    secondary = info.description,
                    modifier = Modifier.weight(1f).padding(end = if (hasOptions) 8.dp else 0.dp),
                    isDisabled = !enabled
                ) {
                    // Badges go in the text block's trailing slot, new before clone when both
                    // apply.
                    if (isNew) {
                        StatusBadge(
                            text = newText,
                            tone = SemanticTone.Primary
                        )
                    }
                    if (isClone) {
                        StatusBadge(
                            text = cloneText,
                            icon = Rounded.Content_copy,
                            tone = SemanticTone.Warning
                        )
                    }
                }

                // The options button follows the patch's enabled flag, not the lock state, so a
                // locked-on patch can still open its options.
                if (hasOptions) {
                    IconTooltip(
                        text = settingsText
                    ) {
                        FilledTonalIconButton(
                            onClick = onOptions,
                            enabled = enabled,
                            modifier = Modifier.size(36.dp).semantics { contentDescription = tags },
                            colors = tonalIconColors(
                                containerColor = when {
                                    // Same order as the border: error wins, then customized, then
                                    // the neutral secondary tint.
                                    hasError    -> colorScheme.errorContainer.copy(alpha = 0.8f)
                                    // When no user accent is set, the customized look falls back
                                    // to the theme's primary container.
                                    isModified  -> userAccent?.copy(alpha = 0.3f)
                                        ?: colorScheme.primaryContainer.copy(alpha = 0.7f)
                                    else        -> colorScheme.secondaryContainer.copy(alpha = 0.6f)
                                },
                                contentColor = when {
                                    hasError    -> colorScheme.error
                                    // With an accent present, the content uses onBackground, since
                                    // the accent is only a translucent fill behind the icon.
                                    isModified  -> userAccent?.let { colorScheme.onBackground }
                                        ?: colorScheme.onPrimaryContainer
                                    else        -> colorScheme.onSecondaryContainer
                                },
                                disabledContentColor = colorScheme.onSurfaceVariant.copy(alpha = 0.3f)
                            )
                        ) {
                            // Decorative icon; the button's semantics already carry the tags
                            // description.
                            Icon(
                                imageVector = Rounded.Tune,
                                contentDescription = null,
                                modifier = Modifier.size(18.dp)
                            )
                        }
                    }
                }
            }

            // lockMessage is non-null only for LOCKED_ON or LOCKED_OFF, so the footer appears only
            // for locked patches.
            if (lockMessage != null) {
                SettingsDivider(fullWidth = true)
                // A faint onSurface overlay at 6% alpha sets the footer apart from the card body
                // below the divider.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(colorScheme.onSurface.copy(alpha = 0.06f))
                        .padding(horizontal = Defaults.spaceLarge, vertical = Defaults.spaceSmall),
                    contentAlignment = Alignment.Center
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(Defaults.spaceSmall),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // This is only reached with a lock message, so state is LOCKED_ON or
                        // LOCKED_OFF here and the else arm just completes the when.
                        val lockIcon = when (state) {
                            PatchLockState.LOCKED_ON  -> Rounded.Lock
                            PatchLockState.LOCKED_OFF -> Rounded.Block
                            else                      -> Rounded.Lock
                        }
                        // Decorative like the options icon; the text next to it carries the
                        // meaning.
                        Icon(
                            imageVector = lockIcon,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = colorScheme.onSurfaceVariant
                        )
                        Text(
                            text = lockMessage,
                            style = MaterialTheme.typography.labelSmall,
                            color = colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}
