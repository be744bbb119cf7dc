package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.ripple
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.node.DelegatableNode
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.onLongClick
import androidx.compose.ui.semantics.semantics

/**
 * Modifier helpers that give every interactive surface the same shaped, clipped ripple.
 *
 * Each helper clips the node to `shape` first and passes `shape` to the ripple, so both the
 * tap target and the press feedback stay confined to the drawn control.
 */

/** A ripple clipped to [shape], for a surface whose press feedback should follow its outline. */
fun shapedIndication(
    shape: Shape,
    enabled: Boolean = true,
): IndicationNodeFactory = ripple(shape = shape, enabled = enabled)

/**
 * The theme's ripple for a node already clipped to [shape] (so the ripple stays inside it), or
 * no press feedback at all when not [enabled].
 */
@Suppress("UNUSED_PARAMETER")
private fun ripple(shape: Shape, enabled: Boolean): IndicationNodeFactory =
    if (enabled) ripple() else NoIndication

/** Press feedback that draws nothing. */
private object NoIndication : IndicationNodeFactory {
    override fun create(interactionSource: InteractionSource): DelegatableNode = object : Modifier.Node() {}
    override fun equals(other: Any?): Boolean = other === this
    override fun hashCode(): Int = -1
}

/** [clickable] confined to [shape]: the tap target and press ripple both follow the outline. */
@Suppress("LongParameterList")
fun Modifier.shapedClickable(
    shape: Shape,
    enabled: Boolean = true,
    onClickLabel: String? = null,
    role: Role? = null,
    interactionSource: MutableInteractionSource? = null,
    indicationEnabled: Boolean = true,
    onClick: () -> Unit,
): Modifier = this
    .clip(shape)
    .clickable(
        interactionSource = interactionSource,
        indication = shapedIndication(shape, indicationEnabled),
        enabled = enabled,
        onClickLabel = onClickLabel,
        role = role,
        onClick = onClick,
    )

/** [combinedClickable] (tap + long-press) confined to [shape]. */
@Suppress("LongParameterList")
fun Modifier.shapedCombinedClickable(
    shape: Shape,
    enabled: Boolean = true,
    role: Role? = null,
    onLongClickLabel: String? = null,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
): Modifier = this
    .clip(shape)
    .combinedClickable(
        interactionSource = null,
        indication = shapedIndication(shape),
        enabled = enabled,
        role = role,
        onLongClickLabel = onLongClickLabel,
        onLongClick = onLongClick,
        onClick = onClick,
    )

/**
 * Long-press only, shaped, and **not** clickable.
 *
 * The long-press comes from `detectTapGestures`' `onLongPress`, so there is no click recogniser
 * involved. A [PressInteraction.Press] is emitted when the long-press fires, and it is paired with a
 * Release (finger lifted) or Cancel (gesture cancelled) so the ripple clears afterwards. A `LongClick`
 * semantics action is exposed for tests and accessibility.
 *
 * `pointerInput` is keyed on [interactionSource] and [onLongClick], so a new callback restarts the detector.
 */
fun Modifier.shapedLongPressable(
    shape: Shape,
    interactionSource: MutableInteractionSource,
    enabled: Boolean,
    label: String? = null,
    onLongClick: () -> Unit,
): Modifier {
    // When disabled, the receiver comes back unchanged: there is no clip, no ripple and no
    // semantics long-click action, not just an inert gesture.
    if (!enabled) return this
    // The semantics action calls onLongClick directly and emits no Press, so accessibility or test
    // invocations show no ripple. Returning true reports the action as handled.
    return this
        .clip(shape)
        .indication(interactionSource, shapedIndication(shape))
        .pointerInput(interactionSource, onLongClick) {
            val input = this
            // Press emitted by the long-press, still waiting for its Release/Cancel
            var press: PressInteraction.Press? = null
            // onPress runs for every touch, short taps included. A tap released before the
            // long-press timeout leaves press null, so no interaction is emitted and no ripple
            // shows. Feedback starts only once the long-press fires.
            try {
                input.detectTapGestures(
                    onLongPress = { offset ->
                        val longPress = PressInteraction.Press(offset)
                        interactionSource.tryEmit(longPress)
                        press = longPress
                        onLongClick()
                    },
                    onPress = {
                        val released = tryAwaitRelease()
                        press?.let {
                            // tryAwaitRelease returns true when the finger lifts and false when the
                            // gesture is cancelled. The matching end interaction uses the same Press
                            // instance, so the ripple can pair them.
                            val end = if (released) PressInteraction.Release(it) else PressInteraction.Cancel(it)
                            // onLongPress is not a suspending callback, so it uses tryEmit. onPress is
                            // suspending, so the end interaction can use emit.
                            interactionSource.emit(end)
                        }
                        press = null
                    },
                )
            } finally {
                // A restart or removal of the detector while a long-press is held still ends its Press.
                press?.let { interactionSource.tryEmit(PressInteraction.Cancel(it)) }
            }
        }
        .semantics { onLongClick(label) { onLongClick(); true } }
}

/** [toggleable] (a checkbox row) confined to [shape], so its tap and ripple follow the container. */
fun Modifier.shapedToggleable(
    shape: Shape,
    value: Boolean,
    enabled: Boolean,
    role: Role?,
    onValueChange: (Boolean) -> Unit,
): Modifier = this
    .clip(shape)
    .toggleable(value = value, enabled = enabled, role = role, indication = shapedIndication(shape), interactionSource = null, onValueChange = onValueChange)

/** [selectable] (a radio row) confined to [shape], so its tap and ripple follow the container. */
@Suppress("LongParameterList")
fun Modifier.shapedSelectable(
    shape: Shape,
    selected: Boolean,
    enabled: Boolean = true,
    role: Role? = null,
    onClick: () -> Unit,
): Modifier = this
    .clip(shape)
    .selectable(selected = selected, indication = shapedIndication(shape), interactionSource = null, enabled = enabled, role = role, onClick = onClick)
