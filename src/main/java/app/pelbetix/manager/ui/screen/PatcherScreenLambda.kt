/*
 * Draws the patcher's error-log card as a Compose function object. The function picks its body by
 * classId. With 0 it emits a full-width, weighted card whose content is a new instance of the same
 * class with classId 1. With any other id it emits a column holding a header row (the title text
 * and an error badge), a divider, and a scrollable box that shows state.errorMessage in a
 * monospace font. Both bodies skip themselves under the same changed-flag test.
 */
package app.pelbetix.manager.ui.screen

import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.SystemFontFamily
import androidx.datastore.preferences.protobuf.Utf8
import androidx.sqlite.SQLite

import app.landadex.manager.R
import app.pelbetix.manager.ui.screen.patcher.LandadexPatcherState
import app.pelbetix.manager.ui.screen.shared.InfoBadgeStyle

import io.ktor.util.TextKt

/**
 * state is passed unchanged from the card instance to its nested content instance, so both read
 * the same errorMessage.
 */
class PatcherScreenLambda(
    val state: LandadexPatcherState,
    val classId: Int,
) : Function2<Any?, Any?, Any?> {

    /**
     * composerArg must be a ComposerImpl and changed a Number, or the casts throw
     * ClassCastException. Both branches return Unit.
     */
    override fun invoke(composerArg: Any?, changed: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = composerArg as ComposerImpl
                // The group is skipped only when the low two bits of changed equal 2 and the
                // composer is skipping. For example, changed = 6 gives 6 and 3 = 2, so it can
                // skip; changed = 0 gives 0, so it draws.
                if (((changed as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val f = 1.0f
                    // The card fills the width and then takes a layout weight of f, coerced to at
                    // most Float.MAX_VALUE. Padding of 24 is applied on top of that.
                    val modifier = SizeKt.fillMaxWidth(Modifier.Companion, f)
                    // The weight must be greater than zero; a zero or negative f throws
                    // IllegalArgumentException before the card is emitted.
                    if (!(f > 0.0)) {
                        InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Card holding the error log
                    SQLite.LandadexCard_eiMxS0Y(
                        SpacerKt.`padding_VpY3zN4$default`(
                            modifier.then(LayoutWeightElement(f.coerceAtMost(Float.MAX_VALUE), false)),
                            24f, 0.0f, 2
                        ),
                        null, false, 2f, 16f, 0.0f,
                        Thread_jvmKt.rememberComposableLambda(330556077, PatcherScreenLambda(state, 1), composer),
                        composer, 1600512, 38
                    )
                }
                return Unit
            }
            else -> {
                // This branch handles every classId other than 0, not only 1.
                val composer = composerArg as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val companion = Modifier.Companion
                    // Column children stack from the top and align to the start edge.
                    val columnPolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.Top,
                        Alignment.Companion.Start, composer, 0
                    )
                    // The key hash and composition locals are read before startReusableNode, so
                    // they describe this node's position. The same is done for the row and the box
                    // further down.
                    val currentCompositeKeyHash = composer.compositeKeyHashCode.hashCode()
                    val currentCompositionLocalMap = composer.currentCompositionLocalScope()
                    val columnModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    // On the first composition (inserting) a new node is created with the
                    // constructor; otherwise the existing node is reused. Each startReusableNode
                    // here is matched by a composer.end(true): the column, row and box each take
                    // one end.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
                    // The measure policy, resolved locals, key hash and modifier are applied to
                    // the current node in this order; the row and the box repeat the same
                    // sequence.
                    Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
                    val setResolvedCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
                    Updater.set_impl(composer, currentCompositionLocalMap, setResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    Updater.init_impl(composer, currentCompositeKeyHash, setCompositeKeyHash)
                    val applyOnDeactivatedNodeAssertion = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
                    Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
                    val setModifier = ComposeUiNode.Companion.SetModifier
                    Updater.set_impl(composer, columnModifier, setModifier)

                    // Header row with the title and the badge
                    val fullWidth = SizeKt.fillMaxWidth(companion, 1.0f)
                    // The same 16 padding is used for the header row and for the scrollable box.
                    val padding = 16f
                    val rowModifier = SpacerKt.padding_3ABfNKs(fullWidth, padding)
                    // SpaceBetween keeps the title at the start and the badge at the end of the
                    // full-width row, with both centred vertically.
                    val rowPolicy = RowKt.rowMeasurePolicy(
                        Arrangement.SpaceBetween,
                        Alignment.Companion.CenterVertically, composer, 54
                    )
                    val rowKeyHash = composer.compositeKeyHashCode.hashCode()
                    val rowCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materializedRowModifier = AbsoluteAlignment.materializeModifier(composer, rowModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, rowCompositionLocalMap, setResolvedCompositionLocals)
                    Updater.init_impl(composer, rowKeyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materializedRowModifier, setModifier)
                    // The title text uses labelLarge with SemiBold weight and the onSurface
                    // colour, read from the current composition locals.
                    val title = TextKt.stringResource(R.string.patcher_error_log, composer)
                    val localTypography = TypographyKt.LocalTypography
                    val labelLarge = (composer.consume(localTypography) as Typography).labelLarge
                    val weight = FontWeight.SemiBold
                    val localColorScheme = ColorSchemeKt.LocalColorScheme
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        title, null,
                        (composer.consume(localColorScheme) as ColorScheme).onSurface, 0L, null, weight, null, 0L, null, 0L, 0,
                        false, 0, 0, labelLarge, composer, 1572864, 0, 131002
                    )
                    // The badge shows the patcher_error_technical string in the Error style.
                    Utf8.SafeProcessor.InfoBadge(
                        TextKt.stringResource(R.string.patcher_error_technical, composer),
                        InfoBadgeStyle.Error, null, true, false, null, composer, 3120, 52
                    )
                    // The row is closed before the divider, so the divider becomes a child of the
                    // column and not of the row.
                    composer.end(true)
                    SQLite.LandadexSettingsDivider(null, true, composer, 48, 1)

                    // Scrollable box with the error message
                    val boxModifier = SpacerKt.padding_3ABfNKs(
                        ImageKt.`scroll$default`(
                            SizeKt.fillMaxWidth(companion, 1.0f), ImageKt.rememberScrollState(composer), true
                        ),
                        padding
                    )
                    // The box aligns its content to the top start and does not propagate min
                    // constraints. The scroll state comes from rememberScrollState, and because
                    // padding is applied after scroll, it sits inside the scrolled area.
                    val boxPolicy = BoxKt.maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
                    val boxKeyHash = composer.compositeKeyHashCode.hashCode()
                    val boxCompositionLocalMap = composer.currentCompositionLocalScope()
                    val materializedBoxModifier = AbsoluteAlignment.materializeModifier(composer, boxModifier)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }
                    Updater.set_impl(composer, boxPolicy, setMeasurePolicy)
                    Updater.set_impl(composer, boxCompositionLocalMap, setResolvedCompositionLocals)
                    Updater.init_impl(composer, boxKeyHash, setCompositeKeyHash)
                    Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
                    Updater.set_impl(composer, materializedBoxModifier, setModifier)
                    // The message uses bodySmall with the onSurfaceVariant colour and the
                    // monospace family, plus a value of 20 built with getSp.
                    val errorMessage = state.errorMessage
                    val bodySmall = (composer.consume(localTypography) as Typography).bodySmall
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        errorMessage, null,
                        (composer.consume(localColorScheme) as ColorScheme).onSurfaceVariant, 0L, null, null,
                        SystemFontFamily.Monospace, 0L, null, Utf8.SafeProcessor.getSp(20), 0, false, 0, 0,
                        bodySmall, composer, 0, 48, 128890
                    )
                    // The first end closes the box and the second closes the column, balancing the
                    // remaining startReusableNode calls.
                    composer.end(true)
                    composer.end(true)
                }
                return Unit
            }
        }
    }
}
