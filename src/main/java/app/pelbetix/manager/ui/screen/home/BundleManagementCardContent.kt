/*
 * Builds one bundle card's composable body: a clickable, padded column holding a header and a body
 * that animates open and shut. Tapping flips the shared expandedDelegate unless forceExpanded is
 * set, and that state drives both the header's expanded flag and the body's visibility. An
 * accessibility label is built from the title, enabled state, expansion state and any pending
 * update, and attached through semantics with a state description.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import app.landadex.manager.R
import app.pelbetix.manager.domain.bundles.PatchBundleSource
import app.pelbetix.manager.domain.repository.PatchBundleRepository.ManualBundleUpdateInfo
import coil.util._Bitmaps
import io.ktor.util.TextKt

class BundleManagementCardContent(
    private val bundle: PatchBundleSource,
    private val forceExpanded: Boolean,
    private val expandedState: String,
    private val collapsedState: String,
    private val enabledState: String,
    private val disabledState: String,
    private val updateInfo: ManualBundleUpdateInfo?,
    private val expandedDelegate: MutableState<Boolean>,
    private val onRename: () -> Unit,
    private val patchCount: Int,
    private val onPatchesClick: () -> Unit,
    private val onVersionClick: () -> Unit,
    private val openInBrowser: String,
    private val onOpenInBrowser: () -> Unit,
    private val onDisable: () -> Unit,
    private val onUpdate: () -> Unit,
    private val onDelete: () -> Unit,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        // Bits 0 and 1 of p1 carry the caller's change flags; a value of 2 means nothing the card
        // depends on changed, so when the composer allows skipping the previous output is kept and
        // nothing below runs.
        if ((p1 and 3) == 2 && p0.skipping) {
            p0.skipToGroupEnd()
            return
        }
        val bundle = this.bundle
        p0.startReplaceGroup(-861431973)
        // Accessibility description: title, enabled state, expansion state and update hint.
        val stringBuilder = StringBuilder()
        stringBuilder.append(bundle.displayTitle)
        stringBuilder.append(", ")
        if (bundle.enabled) {
            stringBuilder.append(enabledState)
        } else {
            stringBuilder.append(disabledState)
        }
        // When the card is forced open the expansion state is left out, since tapping can't change
        // it; for example title Core, enabled, not forced and collapsed gives Core, enabledState
        // and collapsedState joined by commas.
        if (!forceExpanded) {
            stringBuilder.append(", ")
            stringBuilder.append(if (expandedDelegate.value) expandedState else collapsedState)
        }
        p0.startReplaceGroup(-861419862)
        // The update hint sits in its own replace group so its two stringResource calls can appear
        // or vanish without shifting the slots of later remembered values.
        if (updateInfo != null) {
            stringBuilder.append(", ")
            stringBuilder.append(TextKt.stringResource(R.string.update, p0))
            stringBuilder.append(" ")
            stringBuilder.append(TextKt.stringResource(R.string.available, p0))
        }
        p0.endReplaceGroup()
        val string = stringBuilder.toString()
        p0.endReplaceGroup()
        p0.startReplaceGroup(-861409358)
        // Remembered once and handed to clickable; it lives as long as this card stays in
        // composition.
        var interactionSource = p0.rememberedValue()
        if (interactionSource === Composer.Empty) {
            interactionSource = MutableInteractionSource()
            p0.updateRememberedValue(interactionSource)
        }
        p0.endReplaceGroup()
        p0.startReplaceGroup(-861407597)
        // The click lambda is rebuilt only when forceExpanded changes; otherwise the remembered
        // instance is reused across recompositions.
        val forceExpandedChanged = p0.changed(forceExpanded)
        var onClick = p0.rememberedValue()
        if (forceExpandedChanged || onClick === Composer.Empty) {
            // Tapping the card toggles it unless it is always expanded.
            onClick = {
                if (!forceExpanded) {
                    expandedDelegate.value = !expandedDelegate.value
                }
            }
            p0.updateRememberedValue(onClick)
        }
        p0.endReplaceGroup()
        // A null indication means clickable draws no press feedback of its own.
        @Suppress("UNCHECKED_CAST")
        val modifierClickable = Modifier.clickable(
            interactionSource as MutableInteractionSource,
            null,
            onClick = onClick as () -> Unit
        )
        p0.startReplaceGroup(-861404346)
        // expandedDelegate is not a key here, but the expansion state is already part of string,
        // so a toggle changes string and rebuilds the semantics lambda.
        val changed = p0.changed(forceExpanded) or p0.changed(expandedState)
        val changed2 = changed or p0.changed(collapsedState) or p0.changed(string)
        var objRememberedValue = p0.rememberedValue()
        if (changed2 || objRememberedValue === Composer.Empty) {
            objRememberedValue = { receiver: SemanticsPropertyReceiver ->
                receiver.contentDescription = string
                if (!forceExpanded) {
                    receiver.stateDescription = if (expandedDelegate.value) expandedState else collapsedState
                }
            }
            p0.updateRememberedValue(objRememberedValue)
        }
        p0.endReplaceGroup()
        // The semantics block does not merge child semantics, and the 16 dp padding comes after
        // clickable, so the whole card including its padding stays tappable.
        @Suppress("UNCHECKED_CAST")
        val modifier = modifierClickable
            .semantics(false, objRememberedValue as SemanticsPropertyReceiver.() -> Unit)
            .padding(16.dp)
        // Children stack from the top and align to the start edge.
        val measurePolicyColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(
            Arrangement.Top,
            Alignment.Start,
            p0,
            0
        )
        val compositeKeyHash = p0.compositeKeyHashCode.hashCode()
        val compositionLocalScope = p0.currentCompositionLocalMap
        val modifierMaterializeModifier = p0.materializeModifier(modifier)
        val constructor = ComposeUiNode.Constructor
        // A new layout node is created on first composition and reused afterwards; the Updater
        // calls then push the measure policy, composition locals, key hash and modifier into it,
        // and endNode at the end must close this node.
        p0.startReusableNode()
        if (p0.inserting) {
            p0.createNode(constructor)
        } else {
            p0.useNode()
        }
        Updater<ComposeUiNode>(p0).set(measurePolicyColumnMeasurePolicy, ComposeUiNode.SetMeasurePolicy)
        Updater<ComposeUiNode>(p0).set(compositionLocalScope, ComposeUiNode.SetResolvedCompositionLocals)
        Updater<ComposeUiNode>(p0).init(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
        Updater<ComposeUiNode>(p0).reconcile(ComposeUiNode.ApplyOnDeactivatedNodeAssertion)
        Updater<ComposeUiNode>(p0).set(modifierMaterializeModifier, ComposeUiNode.SetModifier)
        // The header gets the live expansion value and, as its fourth argument, the negation of
        // forceExpanded.
        _Bitmaps.BundleCardHeader(
            bundle,
            updateInfo,
            expandedDelegate.value,
            !forceExpanded,
            onRename,
            bundle.enabled,
            p0,
            0
        )
        val enter = expandVertically()
        val exit = shrinkVertically()
        val visible = expandedDelegate.value
        // Visibility follows expandedDelegate alone, so forceExpanded only stops tapping from
        // toggling; the body receives the same callbacks and bundle.enabled, wrapped as a
        // remembered composable lambda.
        CrossfadeKt.`AnimatedVisibility$1`(
            visible,
            null,
            enter,
            exit,
            null,
            Thread_jvmKt.rememberComposableLambda(
                425995495,
                BundleManagementCardInner(
                    patchCount = patchCount,
                    onPatchesClick = onPatchesClick,
                    enabled = bundle.enabled,
                    bundle = bundle,
                    onVersionClick = onVersionClick,
                    openInBrowser = openInBrowser,
                    onOpenInBrowser = onOpenInBrowser,
                    forceExpanded = forceExpanded,
                    onDisable = onDisable,
                    onUpdate = onUpdate,
                    onDelete = onDelete
                ),
                p0
            ),
            p0,
            1600518
        )
        p0.endNode()
    }
}
