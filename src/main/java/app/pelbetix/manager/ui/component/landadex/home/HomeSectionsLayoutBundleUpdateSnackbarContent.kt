/*
 * Draws the content of a bundle-update snackbar from a status, a progress fraction, a text color
 * and optional completed/total counts. A padded row shows a status icon or a circular progress
 * indicator beside a title and a subtitle. Only while the status is Updating, a full-width linear
 * progress bar sits under the row in the outer column. The status ordinal drives three separate
 * when blocks (icon, title and subtitle), so ordinals 0, 1 and 2 must stay aligned across them,
 * and any other ordinal throws. Both progress indicators read the fraction through a remembered
 * lambda.
 */
package app.pelbetix.manager.ui.component.landadex.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.IconKt
import androidx.compose.material3.LocalColorScheme
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.room.util.DBUtil
import app.landadex.manager.R
import app.pelbetix.manager.domain.repository.PatchBundleRepository
import app.pelbetix.manager.ui.viewmodel.BundleUpdateStatus
import brut.util.BrutIO
import coil.util._Bitmaps
import kotlin.Unit
import kotlin.jvm.functions.Function3

class HomeSectionsLayoutBundleUpdateSnackbarContent(val status: BundleUpdateStatus, val fraction: Float, val contentColor: Color, val progress: PatchBundleRepository.BundleUpdateProgress?) : Function3<ColumnScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    public override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        val impl = composer as ComposerImpl
        // Of bits 0 and 4 of changed, it skips only when just bit 4 is set and the composer can
        // skip. For example, changed 16 skips, while 17 (force bit set) recomposes.
        if ((changed and 0x11) == 16 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            // Outer column node
            val top = Arrangement.Top
            val start = Alignment.Start
            // The outer column stacks the row and the optional bar from the top, aligned to the
            // start edge, using the plain Modifier.
            val columnPolicy = ColumnKt.columnMeasurePolicy(top, start, impl, 0)
            val columnHash = impl.compositeKeyHashCode.hashCode()
            val columnLocals = impl.currentCompositionLocalMap
            val columnModifier = impl.materializeModifier(Modifier)
            val factory = ComposeUiNode.Constructor
            // Each node here follows one sequence: open a reusable node, create it on first
            // insertion or reuse it, then write measure policy, locals, key hash (only for a new
            // node, through init) and modifier.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(impl).set(columnPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(impl).set(columnLocals, setLocals)
            val setHash = ComposeUiNode.SetCompositeKeyHash
            Updater<ComposeUiNode>(impl).init(columnHash, setHash)
            val assertActive = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
            Updater<ComposeUiNode>(impl).reconcile(assertActive)
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(impl).set(columnModifier, setModifier)
            // Row node with the status icon and texts
            val rowModifier = Modifier.fillMaxWidth().padding(16.dp)
            // Row children are 12 dp apart, inside 16 dp padding on every side, and centered
            // vertically.
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy(12.dp), Alignment.CenterVertically, impl, 54)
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
            val empty = Composer.Empty
            // The fraction is copied to a local so each remembered lambda closes over one fixed
            // value.
            val f = fraction
            when (status.ordinal) {
                0 -> {
                    impl.startReplaceGroup(344401705)
                    val indicatorModifier = Modifier.size(24.dp)
                    val primary = (impl.consume(LocalColorScheme) as ColorScheme).primary
                    impl.startReplaceGroup(703849017)
                    // The lambda is rebuilt only on first composition or when the fraction
                    // changes. With fraction 0.4 it returns 0.4 until a later composition brings,
                    // say, 0.6; impl.changed then reports true and a new lambda is stored.
                    val fractionChanged = impl.changed(f)
                    var progressLambda = impl.rememberedValue()
                    if (fractionChanged || progressLambda === empty) {
                        progressLambda = { f }
                        impl.updateRememberedValue(progressLambda)
                    }
                    impl.endReplaceGroup()
                    // Ordinal 0 shows a 24 dp determinate circular indicator in the primary color
                    // with a 3 dp stroke.
                    ProgressIndicatorKt.CircularProgressIndicator_IyT6zlY(progressLambda as () -> Float, indicatorModifier, primary, 3.dp, 0L, 0, 0.0f, impl, 3120, 112)
                    impl.endReplaceGroup()
                }
                1 -> {
                    impl.startReplaceGroup(343642887)
                    val checkCircle = BrutIO.getCheckCircle()
                    val primary = (impl.consume(LocalColorScheme) as ColorScheme).primary
                    // A null content description marks the icon as decorative to accessibility
                    // services.
                    IconKt.Icon_ww6aTOc(checkCircle, null, Modifier.size(24.dp), primary, impl, 432, 0)
                    impl.endReplaceGroup()
                }
                2 -> {
                    impl.startReplaceGroup(344023629)
                    val warning = _Bitmaps.getWarning()
                    val error = (impl.consume(LocalColorScheme) as ColorScheme).error
                    // Ordinal 2 draws its warning icon in the error color, while ordinals 0 and 1
                    // use primary.
                    IconKt.Icon_ww6aTOc(warning, null, Modifier.size(24.dp), error, impl, 432, 0)
                    impl.endReplaceGroup()
                }
                else -> {
                    impl.startReplaceGroup(703820650)
                    impl.endReplaceGroup()
                    // An ordinal outside 0 to 2 gets no icon; the empty group is opened and closed
                    // so the groups stay balanced before the throw.
                    throw NoWhenBranchMatchedException()
                }
            }
            // Inner column node taking the remaining row width
            val weightModifier = with(RowScopeInstance) { Modifier.weight(1.0f, true) }
            val textsPolicy = ColumnKt.columnMeasurePolicy(top, start, impl, 0)
            val textsHash = impl.compositeKeyHashCode.hashCode()
            val textsLocals = impl.currentCompositionLocalMap
            val textsModifier = impl.materializeModifier(weightModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(impl).set(textsPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(impl).set(textsLocals, setLocals)
            Updater<ComposeUiNode>(impl).init(textsHash, setHash)
            Updater<ComposeUiNode>(impl).reconcile(assertActive)
            Updater<ComposeUiNode>(impl).set(textsModifier, setModifier)
            val resource: String
            // The title string follows the same ordinal order as the icon block above.
            when (status.ordinal) {
                0 -> {
                    impl.startReplaceGroup(-889588479)
                    resource = DBUtil.stringResource(R.string.landadex_home_updating_sources, impl)
                    impl.endReplaceGroup()
                }
                1 -> {
                    impl.startReplaceGroup(-889584897)
                    resource = DBUtil.stringResource(R.string.landadex_home_update_success, impl)
                    impl.endReplaceGroup()
                }
                2 -> {
                    impl.startReplaceGroup(-889581443)
                    resource = DBUtil.stringResource(R.string.landadex_home_update_error, impl)
                    impl.endReplaceGroup()
                }
                else -> {
                    impl.startReplaceGroup(-889590562)
                    impl.endReplaceGroup()
                    throw NoWhenBranchMatchedException()
                }
            }
            val typography = LocalTypography
            val titleMedium = (impl.consume(typography) as Typography).titleMedium
            val textColor = contentColor
            TextKt.Text_Nvy7gAk(resource, null, textColor, 0L, null, FontWeight.Bold, null, 0L, null, 0L, 0, false, 0, 0, titleMedium, impl, 1572864, 0, 131002)
            val subtitle: String
            when (status.ordinal) {
                0 -> {
                    impl.startReplaceGroup(-1806808562)
                    val progress = progress
                    // The counts subtitle needs a progress object with total above 0; a null
                    // progress or a total of 0 falls back to the please-wait string. For example,
                    // completed 3 and total 10 become the format arguments 3 and 10.
                    if (progress != null && progress.total > 0) {
                        impl.startReplaceGroup(-1806738440)
                        subtitle = DBUtil.stringResource(R.string.landadex_home_update_progress, arrayOf<Any>(progress.completed, progress.total), impl)
                        impl.endReplaceGroup()
                    } else {
                        impl.startReplaceGroup(-1806423170)
                        subtitle = DBUtil.stringResource(R.string.landadex_home_please_wait, impl)
                        impl.endReplaceGroup()
                    }
                    impl.endReplaceGroup()
                }
                1 -> {
                    impl.startReplaceGroup(-889549048)
                    subtitle = DBUtil.stringResource(R.string.landadex_home_update_success_subtitle, impl)
                    impl.endReplaceGroup()
                }
                2 -> {
                    impl.startReplaceGroup(-889545306)
                    subtitle = DBUtil.stringResource(R.string.landadex_home_update_error_subtitle, impl)
                    impl.endReplaceGroup()
                }
                else -> {
                    impl.startReplaceGroup(-889570204)
                    impl.endReplaceGroup()
                    throw NoWhenBranchMatchedException()
                }
            }
            val bodyMedium = (impl.consume(typography) as Typography).bodyMedium
            // The subtitle uses bodyMedium in contentColor at 0.8 alpha, so it is fainter than the
            // title.
            TextKt.Text_Nvy7gAk(subtitle, null, textColor.copy(alpha = 0.8f), 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, bodyMedium, impl, 0, 0, 131066)
            // These two endNode calls close the text column and then the row, so the bar below is
            // placed in the outer column.
            impl.endNode()
            impl.endNode()
            // This group wraps the optional bar so the slots after it keep their positions whether
            // or not the bar is shown.
            impl.startReplaceGroup(1372100017)
            // The bar appears only for BundleUpdateStatus.Updating, spanning the full width with a
            // primary fill over a surfaceVariant track.
            if (status === BundleUpdateStatus.Updating) {
                impl.startReplaceGroup(1372103418)
                // The bar keeps its own remembered lambda in a separate group, built the same way
                // as the circular indicator's.
                val fractionChanged = impl.changed(f)
                var progressLambda = impl.rememberedValue()
                if (fractionChanged || progressLambda === empty) {
                    progressLambda = { f }
                    impl.updateRememberedValue(progressLambda)
                }
                impl.endReplaceGroup()
                val barModifier = Modifier.fillMaxWidth()
                val colorScheme = LocalColorScheme
                ProgressIndicatorKt.LinearProgressIndicator_GJbTh5U(progressLambda as () -> Float, barModifier, (impl.consume(colorScheme) as ColorScheme).primary, (impl.consume(colorScheme) as ColorScheme).surfaceVariant, 0, 0.0f, null, impl, 48, 112)
            }
            impl.endReplaceGroup()
            // This last endNode closes the outer column opened at the top.
            impl.endNode()
        }
    }

}
