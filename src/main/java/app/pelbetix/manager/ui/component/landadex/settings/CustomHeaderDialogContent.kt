/*
 * Draws an 88dp row of two 40dp slots for a header path. The first slot is a box that holds a
 * button only while headerPath is non-empty, and the second is a button that calls
 * openFolderPicker. invoke is a composable lambda, and both classId branches build this same
 * layout. The branches differ only in their group keys, the id given to the remembered
 * ExpertModeDialogLambda and the icon content lambdas. headerPath is read during composition, so a
 * change to its value recomposes the row and adds or removes the box's button.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp

import app.pelbetix.manager.ui.component.landadex.home.ExpertModeDialogLambda

/**
 * openFolderPicker goes straight to the second button. headerPath is both read to decide whether
 * the first button shows and captured by that button's remembered handler. classId is fixed per
 * instance and picks the variant.
 */
class CustomHeaderDialogContent(
    private val openFolderPicker: () -> Unit,
    private val headerPath: MutableState<String>,
    private val classId: Int,
) : Function2<ComposerImpl, Int, Unit> {
    /**
     * Every start below needs a matching end in the same order. An unbalanced pair would corrupt
     * the composition for everything after it.
     */
    override fun invoke(impl: ComposerImpl, int0: Int) {
        when (classId) {
            0 -> {
                // When the changed flags and the composer allow skipping, the whole group is
                // skipped and the earlier output is kept. headerPath is then not read.
                if ((int0 and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // 88dp = 40dp box + 4dp spacing + 40dp button, so the row fits both slots
                    // exactly.
                    val width = Modifier.width(88f.dp)
                    val spacedBy = Arrangement.spacedBy(4f.dp)
                    val start = Alignment.Companion.CenterVertically
                    val rowPolicy = rowMeasurePolicy(spacedBy, start, impl, 54)
                    val hash = impl.compositeKeyHashCode.hashCode()
                    val scope = impl.currentCompositionLocalScope()
                    val materialized = materializeModifier(impl, width)
                    val constructor = ComposeUiNode.Companion.Constructor
                    // Starts the row's layout node. On first composition (inserting) a new node is
                    // made with constructor, otherwise the node already at this position is
                    // reused. The Updater calls must come after this so they act on that node.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasure = ComposeUiNode.Companion.SetMeasurePolicy
                    // set_impl pushes the measure policy, locals and modifier only when they
                    // differ from the node's current ones. init_impl sets the key hash only when
                    // the node is created, and reconcile_impl runs on every pass.
                    Updater.set_impl(impl, rowPolicy, setMeasure)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(impl, scope, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.init_impl(impl, hash, setCompositeKeyHash)
                    val applyOnDeactivate = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(impl, applyOnDeactivate)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(impl, materialized, setModifier)
                    // The box is emitted even when it holds no button, so the folder button keeps
                    // its place whether or not headerPath is empty.
                    val boxSize = Modifier.size(40f.dp)
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                    val hash1 = impl.compositeKeyHashCode.hashCode()
                    val scope1 = impl.currentCompositionLocalScope()
                    val materialized1 = materializeModifier(impl, boxSize)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, boxPolicy, setMeasure)
                    Updater.set_impl(impl, scope1, setLocals)
                    Updater.init_impl(impl, hash1, setCompositeKeyHash)
                    Updater.reconcile_impl(impl, applyOnDeactivate)
                    Updater.set_impl(impl, materialized1, setModifier)
                    // This replace group surrounds the conditional button and is closed after the
                    // if whichever way it goes. That keeps later slots aligned when the button
                    // appears or disappears.
                    impl.startReplaceGroup(-15326146)
                    // Reading the state here subscribes this lambda to it. For example, going from
                    // "" to "/x" recomposes the row and the button is added.
                    val value = headerPath.value
                    // The clear button is only shown while a path is set
                    if (value.length > 0) {
                        impl.startReplaceGroup(-15322775)
                        // The handler is built on the first composition of this branch and reused
                        // afterwards, because nothing is checked with changed(). When the button
                        // disappears its group is dropped, so the next appearance builds a new
                        // handler.
                        var rememberedValue = impl.rememberedValue()
                        if (rememberedValue == Composer.Empty) {
                            val expertModeDialogLambda = ExpertModeDialogLambda(
                                headerPath,
                                28,
                            )
                            impl.updateRememberedValue(expertModeDialogLambda)
                            rememberedValue = expertModeDialogLambda
                        }
                        // Closes the remember group before the button, so the button's own groups
                        // lie outside it.
                        impl.end(false)
                        // Fills the whole 40dp box and uses the remembered handler and a fixed
                        // icon lambda as content.
                        IconButton(
                            rememberedValue as Function0<Unit?>,
                            Modifier.fillMaxSize(),
                            false,
                            null,
                            null,
                            null,
                            `ComposableSingletons$PatchOptionsDialogsKt`.lambda_11,
                            impl,
                            1572918,
                            60,
                        )
                    }
                    // Closes the conditional group first, then end(true) closes the box node,
                    // mirroring the order of the starts.
                    impl.end(false)
                    impl.end(true)
                    // This button is drawn on every pass, independent of headerPath, and its click
                    // goes directly to openFolderPicker with no remembering.
                    val buttonSize = Modifier.size(40f.dp)
                    IconButton(
                        openFolderPicker,
                        buttonSize,
                        false,
                        null,
                        null,
                        null,
                        `ComposableSingletons$PatchOptionsDialogsKt`.lambda_12,
                        impl,
                        1572912,
                        60,
                    )
                    // Closes the row node opened at the top of this branch.
                    impl.end(true)
                }
            }
            else -> {
                // Same layout as classId 0. Only the group keys, the ExpertModeDialogLambda id (27
                // instead of 28) and the icon lambdas (7 and 8 instead of 11 and 12) differ, so
                // any layout change must be made in both branches.
                if ((int0 and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    val width = Modifier.width(88f.dp)
                    val spacedBy = Arrangement.spacedBy(4f.dp)
                    val start = Alignment.Companion.CenterVertically
                    val rowPolicy = rowMeasurePolicy(spacedBy, start, impl, 54)
                    val hash = impl.compositeKeyHashCode.hashCode()
                    val scope = impl.currentCompositionLocalScope()
                    val materialized = materializeModifier(impl, width)
                    val constructor = ComposeUiNode.Companion.Constructor
                    impl.startReusableNode()
                    if (impl.inserting) {
                        // As in the other branch, a node is created on first composition and
                        // reused afterwards, and the Updater calls then sync it.
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    val setMeasure = ComposeUiNode.Companion.SetMeasurePolicy
                    Updater.set_impl(impl, rowPolicy, setMeasure)
                    val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(impl, scope, setLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.init_impl(impl, hash, setCompositeKeyHash)
                    val applyOnDeactivate = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(impl, applyOnDeactivate)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(impl, materialized, setModifier)
                    val boxSize = Modifier.size(40f.dp)
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                    val hash1 = impl.compositeKeyHashCode.hashCode()
                    val scope1 = impl.currentCompositionLocalScope()
                    val materialized1 = materializeModifier(impl, boxSize)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, boxPolicy, setMeasure)
                    Updater.set_impl(impl, scope1, setLocals)
                    Updater.init_impl(impl, hash1, setCompositeKeyHash)
                    Updater.reconcile_impl(impl, applyOnDeactivate)
                    Updater.set_impl(impl, materialized1, setModifier)
                    impl.startReplaceGroup(1446624296)
                    val value = headerPath.value
                    // The clear button is only shown while a path is set
                    if (value.length > 0) {
                        impl.startReplaceGroup(1446627605)
                        var rememberedValue = impl.rememberedValue()
                        // Remembered once with no change checks, so it stays bound to the
                        // headerPath state from the first composition of this branch.
                        if (rememberedValue == Composer.Empty) {
                            val expertModeDialogLambda = ExpertModeDialogLambda(
                                headerPath,
                                27,
                            )
                            impl.updateRememberedValue(expertModeDialogLambda)
                            rememberedValue = expertModeDialogLambda
                        }
                        impl.end(false)
                        IconButton(
                            rememberedValue as Function0<Unit?>,
                            Modifier.fillMaxSize(),
                            false,
                            null,
                            null,
                            null,
                            `ComposableSingletons$PatchOptionsDialogsKt`.lambda_7,
                            impl,
                            1572918,
                            60,
                        )
                    }
                    impl.end(false)
                    // Closes the box node. The folder button below is then added to the row
                    // itself.
                    impl.end(true)
                    val buttonSize = Modifier.size(40f.dp)
                    IconButton(
                        openFolderPicker,
                        buttonSize,
                        false,
                        null,
                        null,
                        null,
                        `ComposableSingletons$PatchOptionsDialogsKt`.lambda_8,
                        impl,
                        1572912,
                        60,
                    )
                    // Closes the row node of this branch.
                    impl.end(true)
                }
            }
        }
    }
}
