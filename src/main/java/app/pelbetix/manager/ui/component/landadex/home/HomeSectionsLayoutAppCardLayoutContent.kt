/*
 * Holds two composable bodies selected by kind, and its fields mean different things in each. With
 * kind 0 the gradient colors are faded to backgroundAlpha and painted into a full-size box, and a
 * padded row inside the box hosts the content lambda. With kind 1, content is a MutableState: a
 * callback built from it is remembered and handed, with the list and the float, to
 * DrawableUtils.PatchSelectionActionsPopup.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.dp
import app.pelbetix.manager.ui.screen.LandadexHomeScreenStateCallback
import coil.util.DrawableUtils
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

class HomeSectionsLayoutAppCardLayoutContent(val gradientColors: List<Any?>, val backgroundAlpha: Float, val content: Any, val kind: Int) : Function2<Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    public override fun invoke(composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        when (kind) {
            0 -> {
                // Skips only when the low two bits of changed equal 2 and the composer can skip.
                // For example, changed 2 skips, while 3 (force bit set) runs the body.
                if ((changed and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // Only the alpha of each color is replaced. With backgroundAlpha 0.3, an
                    // opaque color and a half-transparent one both end up at 0.3.
                    val listOf = (gradientColors as List<Color>).map { it.copy(alpha = backgroundAlpha) }
                    // Ending at Offset.Infinite makes Brush.linearGradient run to the far corner
                    // of the drawn area, giving a diagonal fill from the top-left.
                    val background = Modifier.fillMaxSize().background(Brush.linearGradient(listOf, Offset.Zero, Offset.Infinite))
                    // Box node filling the card with the gradient
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    val boxHash = impl.compositeKeyHashCode.hashCode()
                    val boxLocals = impl.currentCompositionLocalMap
                    val boxModifier = impl.materializeModifier(background)
                    val factory = ComposeUiNode.Constructor
                    // Opens a reusable node, creates it on first insertion or reuses the existing
                    // one, then writes measure policy, locals, key hash and modifier. Because the
                    // hash is written with init, it is set only for a new node.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(factory)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(impl).set(boxPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(impl).set(boxLocals, setLocals)
                    val setHash = ComposeUiNode.SetCompositeKeyHash
                    Updater<ComposeUiNode>(impl).init(boxHash, setHash)
                    val assertActive = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
                    Updater<ComposeUiNode>(impl).reconcile(assertActive)
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(impl).set(boxModifier, setModifier)
                    // Row node holding the card content
                    val spacing = 16.dp
                    // The same 16 dp serves as side padding and as the gap between row children,
                    // and the row centers its children vertically.
                    val rowModifier = Modifier.fillMaxSize().padding(horizontal = spacing)
                    val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(spacing), Alignment.CenterVertically, impl, 54)
                    val rowHash = impl.compositeKeyHashCode.hashCode()
                    val rowLocals = impl.currentCompositionLocalMap
                    val rowMaterialized = impl.materializeModifier(rowModifier)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(factory)
                    } else {
                        impl.useNode()
                    }
                    Updater<ComposeUiNode>(impl).set(rowPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(impl).set(rowLocals, setLocals)
                    Updater<ComposeUiNode>(impl).init(rowHash, setHash)
                    Updater<ComposeUiNode>(impl).reconcile(assertActive)
                    Updater<ComposeUiNode>(impl).set(rowMaterialized, setModifier)
                    (content as ComposableLambdaImpl).invoke(RowScopeInstance, impl, 6)
                    // The first endNode closes the row and the second closes the box, matching the
                    // two startReusableNode calls in reverse.
                    impl.endNode()
                    impl.endNode()
                }
            }
            else -> {
                if ((changed and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    impl.startReplaceGroup(-1618598675)
                    val state = content as MutableState<*>
                    val stateChanged = impl.changed(state)
                    var callback = impl.rememberedValue()
                    // The callback is rebuilt on first composition, when the slot holds
                    // Composer.Empty, and whenever the state object differs from the last one
                    // seen. Otherwise the same instance is reused.
                    if (stateChanged || callback === Composer.Empty) {
                        callback = LandadexHomeScreenStateCallback(state, 6)
                        impl.updateRememberedValue(callback)
                    }
                    val onAction = callback as Function1<*, *>
                    impl.endReplaceGroup()
                    // In this branch gradientColors must be an ArrayList, or the cast throws
                    // ClassCastException. backgroundAlpha is passed on as a plain float.
                    DrawableUtils.PatchSelectionActionsPopup(gradientColors as ArrayList<*>, backgroundAlpha, onAction, null, impl, 0)
                }
            }
        }
    }

}
