/*
 * Two composable lambda classes build the dialog's body. The column content lays out a full-width
 * column with 20 dp gaps and puts a rounded, tinted surface at the top, whose content is the
 * header class. Below the card it emits either an empty-state message or an inner 8 dp column that
 * runs the supplied items lambda. The header class draws a padded row with a text column (count
 * and formatted total size) on one side and the icon on the other. Both classes take the composer
 * and change flags as untyped arguments, and every node they open is closed with end(true) in the
 * same call, in reverse order of opening.
 */
package app.pelbetix.manager.ui.screen.settings.system

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import app.landadex.manager.R
import app.pelbetix.manager.ui.screen.shared.LandadexDialogKt
import brut.util.AaptManager
import io.ktor.util.TextKt

// Dialog body: a summary card followed by either the empty state or the item list.
class ApkManagementDialogKtApkManagementDialogContentColumnContent(
    @JvmField val isEmpty: Boolean,
    @JvmField val emptyMessage: String,
    @JvmField val icon: ImageVector,
    @JvmField val count: Int,
    @JvmField val totalSize: Long,
    @JvmField val itemsContent: ComposableLambdaImpl,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * p1 is the column scope and is not read; p2 must be the active ComposerImpl and p3 the change
     * bitmask as a Number, or the casts throw ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        val composer = p2 as ComposerImpl
        val changed = (p3 as Number).toInt()
        // Skips re-emitting only when the masked flags equal 16, meaning the low force bit is
        // clear, and the composer allows skipping; for example changed 16 can skip, while 17 or 0
        // always runs the body.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val companion = Modifier.Companion
            val modifierFillMaxWidth = SizeKt.fillMaxWidth(companion, 1.0f)
            val spacing = Arrangement.spacedBy_0680j_4(20f)
            val horizontalStart = Alignment.Start
            // The policy stacks children top to bottom, start-aligned, with 20 dp between them, so
            // the card and the list or empty state sit 20 dp apart.
            val policy = ColumnKt.columnMeasurePolicy(spacing, horizontalStart, composer, 6)
            // The key hash, the current composition locals and the materialized modifier are read
            // before the node starts, so they describe this position in the tree and are applied
            // to the node below.
            val hashCode = composer.compositeKeyHashCode.hashCode()
            val localMap = composer.currentCompositionLocalScope()
            val modifierMaterialized = AbsoluteAlignment.materializeModifier(composer, modifierFillMaxWidth)
            val constructor = ComposeUiNode.Constructor
            // Opens the layout node: a fresh node is created while inserting on first composition,
            // and the existing one is reused on recomposition.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            // Pushes the policy, locals, key hash and modifier into the node; set_impl writes only
            // when the value differs, while init_impl writes the hash only for a newly inserted
            // node.
            Updater.set_impl(composer, policy, setMeasurePolicy)
            val setResolvedCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(composer, localMap, setResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            Updater.init_impl(composer, hashCode, setCompositeKeyHash)
            val applyOnDeactivatedNodeAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
            Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(composer, modifierMaterialized, setModifier)
            val surfaceModifier = SizeKt.fillMaxWidth(companion, 1.0f)
            // The card spans the full width with 12 dp rounded corners and a background of the
            // theme's primaryContainer at 0.3 alpha.
            val shape = RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12f)
            val surfaceColor = Color.`copy_wmQWz5c$default`(
                0.3f,
                (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primaryContainer
            )
            // The header instance built here, carrying icon, count and totalSize, reaches the
            // surface through a composable lambda remembered under a fixed key.
            SurfaceKt.Surface_T9BRK9s(
                surfaceModifier, shape, surfaceColor, 0L, 0.0f, 0.0f, null,
                Thread_jvmKt.rememberComposableLambda(
                    960812420,
                    ApkManagementDialogKtApkManagementDialogContentHeader(icon, count, totalSize),
                    composer
                ),
                composer, 12582918, 120
            )
            // Each branch sits in its own replace group with a distinct key, so flipping isEmpty
            // discards the other branch's slots instead of reusing them.
            if (isEmpty) {
                composer.startReplaceGroup(-211627036)
                // Only emptyMessage is shown here; count and totalSize still appear in the card
                // above.
                AaptManager.EmptyState(emptyMessage, composer, 0)
                composer.end(false)
            } else {
                composer.startReplaceGroup(-211552047)
                // The list gets its own column with tighter 8 dp spacing between items and no
                // width modifier.
                val itemsPolicy = ColumnKt.columnMeasurePolicy(Arrangement.spacedBy_0680j_4(8f), horizontalStart, composer, 6)
                val itemsHashCode = composer.compositeKeyHashCode.hashCode()
                val itemsLocalMap = composer.currentCompositionLocalScope()
                val itemsModifier = AbsoluteAlignment.materializeModifier(composer, companion)
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(constructor)
                } else {
                    composer.useNode()
                }
                Updater.set_impl(composer, itemsPolicy, setMeasurePolicy)
                Updater.set_impl(composer, itemsLocalMap, setResolvedCompositionLocals)
                Updater.init_impl(composer, itemsHashCode, setCompositeKeyHash)
                Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
                Updater.set_impl(composer, itemsModifier, setModifier)
                // The items lambda receives ColumnScopeInstance as its scope and runs inside this
                // inner node, so whatever it emits is laid out by the 8 dp policy.
                itemsContent.invoke(ColumnScopeInstance, composer, 6)
                // Closes the inner column node first and then the replace group; swapping these
                // two calls would unbalance the composer's groups.
                composer.end(true)
                composer.end(false)
            }
            // Closes the outer column node opened before the card, in both branches.
            composer.end(true)
        }
        return Unit
    }
}

// Summary card row: APK count and total size on the left, icon on the right.
class ApkManagementDialogKtApkManagementDialogContentHeader(
    @JvmField val icon: ImageVector,
    @JvmField val count: Int,
    @JvmField val totalSize: Long,
) : Function2<Any?, Any?, Any?> {

    /**
     * p1 is the composer and p2 the change flags; with no scope parameter the skip test masks with
     * 3, so flags 2 can skip and 3 always runs the body.
     */
    override fun invoke(p1: Any?, p2: Any?): Any {
        val composer = p1 as ComposerImpl
        if (((p2 as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val companion = Modifier.Companion
            // 16 dp padding on all sides; SpaceBetween pushes the text column to the start and the
            // icon to the end, both centered vertically.
            val rowModifier = SpacerKt.padding_3ABfNKs(companion, 16f)
            val rowPolicy = RowKt.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.CenterVertically, composer, 54)
            val rowHashCode = composer.compositeKeyHashCode.hashCode()
            val rowLocalMap = composer.currentCompositionLocalScope()
            val rowMaterialized = AbsoluteAlignment.materializeModifier(composer, rowModifier)
            val constructor = ComposeUiNode.Constructor
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater.set_impl(composer, rowPolicy, setMeasurePolicy)
            val setResolvedCompositionLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater.set_impl(composer, rowLocalMap, setResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            Updater.init_impl(composer, rowHashCode, setCompositeKeyHash)
            val applyOnDeactivatedNodeAssertion = ComposeUiNode.ApplyOnDeactivatedNodeAssertion
            Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
            val setModifier = ComposeUiNode.SetModifier
            Updater.set_impl(composer, rowMaterialized, setModifier)
            // A nested column with top arrangement stacks the two texts with no gap; it opens a
            // second node inside the row.
            val columnPolicy = ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
            val columnHashCode = composer.compositeKeyHashCode.hashCode()
            val columnLocalMap = composer.currentCompositionLocalScope()
            val columnMaterialized = AbsoluteAlignment.materializeModifier(composer, companion)
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(constructor)
            } else {
                composer.useNode()
            }
            Updater.set_impl(composer, columnPolicy, setMeasurePolicy)
            Updater.set_impl(composer, columnLocalMap, setResolvedCompositionLocals)
            Updater.init_impl(composer, columnHashCode, setCompositeKeyHash)
            Updater.reconcile_impl(composer, applyOnDeactivatedNodeAssertion)
            Updater.set_impl(composer, columnMaterialized, setModifier)
            // count serves both to pick the plural form and as the format argument, so for count 1
            // the singular form is chosen and filled with 1.
            val countText = TextKt.pluralStringResource(
                R.plurals.settings_system_apks_count, count, arrayOf<Any>(count), composer
            )
            val localTypography = TypographyKt.LocalTypography
            val titleMedium = (composer.consume(localTypography) as Typography).titleMedium
            // Bold title text whose color comes from the dialog's own text color local rather than
            // the theme.
            androidx.compose.material3.TextKt.Text_Nvy7gAk(
                countText, null,
                (composer.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value, 0L, null, FontWeight.Bold,
                null, 0L, null, 0L, 0, false, 0, 0, titleMedium, composer, 1572864, 0, 131002
            )
            // totalSize is turned into display text by AaptManager.formatBytes and inserted into
            // the size string resource.
            val sizeText = TextKt.stringResource(
                R.string.settings_system_apks_size, arrayOf<Any>(AaptManager.formatBytes(totalSize)), composer
            )
            val bodyMedium = (composer.consume(localTypography) as Typography).bodyMedium
            androidx.compose.material3.TextKt.Text_Nvy7gAk(
                sizeText, null,
                (composer.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value, 0L, null, null,
                null, 0L, null, 0L, 0, false, 0, 0, bodyMedium, composer, 0, 0, 131066
            )
            // Ends the text column so the icon below becomes the row's second child, not a third
            // line of text.
            composer.end(true)
            val iconModifier = SizeKt.size_3ABfNKs(companion, 40f)
            val primary = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary
            // 40 dp icon tinted with the theme primary and given no content description.
            IconKt.Icon_ww6aTOc(icon, null, iconModifier, primary, composer, 432, 0)
            // Closes the row node.
            composer.end(true)
        }
        return Unit
    }
}
