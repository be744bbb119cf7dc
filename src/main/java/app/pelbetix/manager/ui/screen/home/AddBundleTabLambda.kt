/*
 * Renders one of two dialog pieces chosen by classId, both reading the shared selectedTab int
 * state. With classId 0 it lays out a full-width row of two equal-weight tabs, 48 high, labelled
 * remote and local. Each tab is a clickable box holding a rounded background surface and a centred
 * label, and it is highlighted when its index equals the state's value. Any other classId lays out
 * a row, with 8 units of spacing, of a badge showing the state's value when it is above zero,
 * followed by a chevron icon. Each branch must close every group and node it opens, in reverse
 * order, before returning.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.foundation.ClickableKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.foundation.pager.`PagerStateKt$$ExternalSyntheticLambda0`
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.ParcelableSnapshotMutableIntState
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.datastore.preferences.protobuf.Utf8
import androidx.room.Room
import androidx.room.util.`CursorUtil$$ExternalSyntheticOutline0`
import androidx.sqlite.SQLite
import app.landadex.manager.R
import app.pelbetix.manager.ui.screen.shared.InfoBadgeStyle
import app.pelbetix.manager.ui.screen.shared.LocalDialogTextColor
import io.ktor.util.stringResource

/**
 * Composable content of the add bundle dialog: the remote/local tab row ([classId] 0)
 * or a count badge followed by a chevron.
 */
class AddBundleTabLambda(
    val selectedTab: ParcelableSnapshotMutableIntState,
    val classId: Int
) : Function2<Any?, Any?, Any?> {

    /**
     * p1 and p2 arrive untyped, so each branch casts them to the composer and its change flags.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val state = selectedTab
        val companion = Modifier
        when (classId) {
            0 -> {
                val composer = p1 as ComposerImpl
                // Skips the whole tab row when the flags and the composer allow it, keeping the
                // nodes emitted before.
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The row fills the available width and starts its tabs at the leading edge,
                    // aligned to the top.
                    val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.Start, Alignment.Companion.Top,
                        composer, 0
                    )
                    // Key hash, composition locals and the materialized modifier are read before
                    // the node is started, then applied to it below.
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                    val rowConstructor = ComposeUiNode.Companion.Constructor_2
                    composer.startReusableNode()
                    // On first composition a new layout node is created; on later passes the node
                    // already at this position is reused.
                    if (composer.inserting) {
                        composer.createNode(rowConstructor)
                    } else {
                        composer.useNode()
                    }
                    // Each set_impl applies its value to the node only when it is new or differs
                    // from the value applied last time.
                    Updater.set_impl(composer, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, rowKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, rowMaterialized, ComposeUiNode.Companion.SetModifier)
                    // Group around the tab loop, closed by the end(false) after the loop and
                    // before the row node ends.
                    composer.startReplaceGroup(1120613229)
                    // Index 0 is the remote tab and index 1 the local one, the same indices the
                    // submit action checks; with a state value of 1 only the local tab is
                    // highlighted.
                    listOf(
                        stringResource(R.string.sources_dialog_remote, composer),
                        stringResource(R.string.sources_dialog_local, composer)
                    ).forEachIndexed { index, label ->
                        val selected = state.intValue == index
                        if (!(1.0f > 0.0)) {
                            InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                        }
                        // Each tab gets weight 1, so the two tabs split the row width equally, and
                        // a height of 48.
                        val tabModifier = SizeKt.height_3ABfNKs(
                            LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true), 48f
                        )
                        composer.startReplaceGroup(827051302)
                        // The click action built from index and state is rebuilt only when either
                        // changed or nothing is stored yet, so the clickable keeps one instance
                        // across recompositions.
                        val invalid = composer.changed(state) or composer.changed(index)
                        var onSelect = composer.rememberedValue()
                        if (invalid || onSelect === Composer.Companion.Empty) {
                            onSelect = `PagerStateKt$$ExternalSyntheticLambda0`(index, 2, state)
                            composer.updateRememberedValue(onSelect)
                        }
                        val selectAction = onSelect as Function0<*>
                        composer.end(false)
                        val clickableModifier = ClickableKt.`clickable_oSLSa3U$default`(
                            tabModifier, false, null, selectAction,
                            15
                        )
                        // Box that stacks the background surface and the label box inside the
                        // clickable tab area.
                        val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(
                            Alignment.Companion.TopStart,
                            false
                        )
                        val boxKeyHash = composer.compositeKeyHashCode.hashCode()
                        val boxLocals = composer.currentCompositionLocalScope()
                        val boxModifier = AbsoluteAlignment.materializeModifier(composer, clickableModifier)
                        // The constructor and updater keys are held in locals because the label
                        // box below emits its node the same way.
                        val nodeConstructor = ComposeUiNode.Companion.Constructor_2
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeConstructor)
                        } else {
                            composer.useNode()
                        }
                        val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                        Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                        val setLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                        Updater.set_impl(composer, boxLocals, setLocals)
                        val setKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                        Updater.init_impl(composer, boxKeyHash, setKeyHash)
                        val applyOnDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                        Updater.reconcile_impl(composer, applyOnDeactivated)
                        val setModifier = ComposeUiNode.Companion.SetModifier
                        Updater.set_impl(composer, boxModifier, setModifier)
                        val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(8f)
                        composer.startReplaceGroup(-496871010)
                        val background: Long
                        // Only the selected tab is filled with the theme's primary colour; the
                        // other stays transparent over the dialog.
                        if (selected) {
                            background = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
                        } else {
                            background = Color.Transparent
                        }
                        composer.end(false)
                        val fillElement = SizeKt.FillWholeMaxSize
                        // The surface fills the whole tab and is emitted before the label box, so
                        // the label is drawn on top of it.
                        SurfaceKt.Surface_T9BRK9s(
                            fillElement, shape, background, 0L, 0.0f, 0.0f, null,
                            `ComposableSingletons$SourceManagementDialogsKt`.lambda_1, composer, 12582918, 120
                        )
                        // Centered tab label on top of the background surface
                        val labelPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                        val labelKeyHash = composer.compositeKeyHashCode.hashCode()
                        val labelLocals = composer.currentCompositionLocalScope()
                        // The label box also fills the tab, which lets Center place the text in
                        // the middle of the coloured surface.
                        val labelModifier = AbsoluteAlignment.materializeModifier(composer, fillElement)
                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(nodeConstructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, labelPolicy, setMeasurePolicy)
                        Updater.set_impl(composer, labelLocals, setLocals)
                        `CursorUtil$$ExternalSyntheticOutline0`.m(labelKeyHash, composer, setKeyHash, composer, applyOnDeactivated)
                        Updater.set_impl(composer, labelModifier, setModifier)
                        val bodyLarge = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                        // A selected label is bold in onPrimary to stand out on the primary fill;
                        // others use normal weight and LocalDialogTextColor.
                        val weight = if (selected) FontWeight.Bold else FontWeight.Normal
                        val textColor: Long
                        if (selected) {
                            // Each colour branch has its own group key, so switching selection
                            // replaces the group instead of reusing the other branch's slots.
                            composer.startReplaceGroup(-781909514)
                            textColor = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onPrimary
                            composer.end(false)
                        } else {
                            composer.startReplaceGroup(-781905932)
                            textColor = (composer.consume(LocalDialogTextColor) as Color).value
                            composer.end(false)
                        }
                        TextKt.Text_Nvy7gAk(
                            label, null, textColor, 0L, null, weight, null,
                            0L, null, 0L, 0, false, 0, 0, bodyLarge, composer, 0, 0, 131002
                        )
                        // The first end closes the label box node and the second the tab box node;
                        // missing either would nest the next tab inside this one.
                        composer.end(true)
                        composer.end(true)
                    }
                    // Closes the loop group, then the row node, in the reverse of their opening
                    // order.
                    composer.end(false)
                    composer.end(true)
                }
                return Unit
            }
            else -> {
                val composer = p1 as ComposerImpl
                if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Badge and chevron are centred vertically with 8 units between them.
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(8f),
                        Alignment.Companion.CenterVertically, composer, 54
                    )
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowLocals = composer.currentCompositionLocalScope()
                    val rowModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    val rowConstructor = ComposeUiNode.Companion.Constructor_2
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(rowConstructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(composer, rowLocals, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(composer, rowKeyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, rowModifier, ComposeUiNode.Companion.SetModifier)
                    // The optional badge sits in its own group so the chevron keeps its slots
                    // whether or not the badge is emitted.
                    composer.startReplaceGroup(1630037588)
                    // Badge with the count, shown only when it is positive
                    if (state.intValue > 0) {
                        // The badge shows the state's value as text, so a value of 3 reads 3; at 0
                        // or below only the chevron appears.
                        Utf8.SafeProcessor.InfoBadge(
                            state.intValue.toString(), InfoBadgeStyle.Default,
                            null, true, false, null, composer, 3120, 52
                        )
                    }
                    composer.end(false)
                    // The chevron is emitted on every pass, after the badge when present;
                    // end(true) then closes the row node.
                    SQLite.LandadexIcon__UE9MAk(Room.getChevronRight(), null, 0.0f, 0L, composer, 0, 30)
                    composer.end(true)
                }
                return Unit
            }
        }
    }
}
