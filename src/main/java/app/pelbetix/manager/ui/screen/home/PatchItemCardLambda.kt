/*
 * Draws the body of one patch card into the composer it is given. The card is a padded column
 * holding a title row, an optional description, then either the compatible packages with their
 * versions or two "any package" and "any version" badges, and finally an options section that
 * animates in and out. The expand flags, the rotation state and the colors come from the
 * constructor and are only read here; onExpandVersions is handed down to each package row. Each
 * layout node is opened with startReusableNode, configured through Updater, and must later be
 * closed by a matching end call.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.animation.CrossfadeKt
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.animation.core.ArcSplineKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.foundation.layout.FlowLayoutKt
import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowMeasurePolicy
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.layout.internal.InlineClassHelperKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.State
import androidx.compose.runtime.StaticProvidableCompositionLocal
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.ClipKt
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpKt
import androidx.room.util.`CursorUtil$$ExternalSyntheticOutline0`
import app.landadex.manager.R
import app.pelbetix.manager.patcher.patch.CompatiblePackage
import app.pelbetix.manager.patcher.patch.PatchInfo
import app.pelbetix.manager.ui.screen.`SettingsScreenKt$NavigationItem$2$1$1`
import app.pelbetix.manager.ui.screen.shared.InfoBadgeStyle
import coil.util._Bitmaps
import kotlinx.collections.immutable.ImmutableList
import androidx.datastore.preferences.protobuf.Utf8.SafeProcessor

/**
 * Card content for a single patch: title with expand icon, description,
 * compatible packages (or "any" badges) and the animated options section.
 */
class `SourceManagementDialogsKt$PatchItemCard$1`(
    val patch: PatchInfo,
    val expandOptions: Boolean,
    val rotationAngle: State<Float>,
    val textColor: Long,
    val expandVersions: Boolean,
    val onExpandVersions: () -> Unit,
    val secondaryColor: Long
) : Function2<Any?, Any?, Any> {

    /**
     * Compose passes the composer as o1 and the changed flags as o2, and every path returns Unit.
     * When the low two bits of the flags equal 2 and the composer reports skipping, the whole body
     * is skipped and the earlier output stays in place.
     */
    override fun invoke(o1: Any?, o2: Any?): Any {
        val impl = o1 as ComposerImpl
        if (((o2 as Number).toInt() and 3) == 2 && impl.skipping) {
            impl.skipToGroupEnd()
        } else {
            val companion = Modifier.Companion
            // The outer column has 16 dp padding on every side and 12 dp between its children,
            // aligned to the start edge.
            val modifier = SpacerKt.padding_3ABfNKs(companion, 16f)
            val aligned = Arrangement.spacedBy_0680j_4(12f)
            val horizontal = Alignment.Companion.Start
            val policy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(aligned, horizontal, impl, 6)
            val hashCode = impl.compositeKeyHashCode.hashCode()
            val map: PersistentCompositionLocalMap = impl.currentCompositionLocalScope()
            val materialized = AbsoluteAlignment.materializeModifier(impl, modifier)
            val constructor = ComposeUiNode.Companion.Constructor_2
            // Opens the column node. A node is created when the composer is inserting and reused
            // otherwise, and both paths then receive the same policy, locals, key hash and
            // modifier. Updater.set_impl only applies a value when inserting or when it differs
            // from the stored one.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.Companion.SetMeasurePolicy
            Updater.set_impl(impl, policy, setMeasurePolicy)
            val setCompositionLocals = ComposeUiNode.Companion.SetResolvedCompositionLocals
            Updater.set_impl(impl, map, setCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
            Updater.init_impl(impl, hashCode, setCompositeKeyHash)
            val applyOnDeactivated = ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion
            Updater.reconcile_impl(impl, applyOnDeactivated)
            val setModifier = ComposeUiNode.Companion.SetModifier
            Updater.set_impl(impl, materialized, setModifier)

            // Title row
            val rowModifier = SizeKt.fillMaxWidth(companion, 1.0f)
            // SpaceBetween puts the title at the start and the expand icon at the end of the row,
            // with both centered vertically.
            val spaceBetween = Arrangement.SpaceBetween
            val vertical = Alignment.Companion.CenterVertically
            val rowPolicy: RowMeasurePolicy = RowKt.rowMeasurePolicy(spaceBetween, vertical, impl, 54)
            val rowHashCode = impl.compositeKeyHashCode.hashCode()
            val rowMap: PersistentCompositionLocalMap = impl.currentCompositionLocalScope()
            val rowMaterialized = AbsoluteAlignment.materializeModifier(impl, rowModifier)
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(constructor)
            } else {
                impl.useNode()
            }
            Updater.set_impl(impl, rowPolicy, setMeasurePolicy)
            Updater.set_impl(impl, rowMap, setCompositionLocals)
            `CursorUtil$$ExternalSyntheticOutline0`.m(rowHashCode, impl, setCompositeKeyHash, impl, applyOnDeactivated)
            Updater.set_impl(impl, rowMaterialized, setModifier)
            val info = patch
            val local: StaticProvidableCompositionLocal = ColorSchemeKt.LocalColorScheme
            // The title uses the theme primary color with titleMedium in bold.
            val primary = (impl.consume(local) as ColorScheme).primary
            val local1: StaticProvidableCompositionLocal = TypographyKt.LocalTypography
            val titleMedium: TextStyle = (impl.consume(local1) as Typography).titleMedium
            val weight = FontWeight.Bold
            if (!(1.0f > 0.0)) {
                InlineClassHelperKt.throwIllegalArgumentException("invalid weight; must be greater than zero")
            }
            // Weight 1 with fill makes the title take all the width the icon leaves, so a long
            // name wraps instead of pushing the icon out of the row.
            val element = LayoutWeightElement(1.0f.coerceAtMost(Float.MAX_VALUE), true)
            TextKt.Text_Nvy7gAk(info.name, element, primary, 0L, null, weight, null, 0L, null, 0L, 0, false, 0, 0,
                titleMedium, impl, 1572864, 0, 131000)
            impl.startReplaceGroup(598301083)
            val options = info.options
            // The expand icon appears only when the patch has at least one option. A null list and
            // an empty list both hide it, which matches the check before the options section
            // further down.
            if (options != null && !options.isEmpty()) {
                val expandMore: ImageVector = DpKt.getExpandMore()
                // The content description follows the current state: it reads collapse while the
                // options are expanded and expand while they are collapsed.
                val contentDescription = if (expandOptions)
                    `CursorUtil$$ExternalSyntheticOutline0`.m(impl, 598307602, R.string.collapse, impl, false)
                else
                    `CursorUtil$$ExternalSyntheticOutline0`.m(impl, 598310512, R.string.expand, impl, false)
                val iconColor = (impl.consume(local) as ColorScheme).primary
                // The icon is 24 dp and rotated by rotationAngle.value. Reading the State here
                // makes this content recompose as the angle animates.
                IconKt.Icon_ww6aTOc(expandMore, contentDescription,
                    ClipKt.rotate(SizeKt.size_3ABfNKs(companion, 24f), rotationAngle.value), iconColor, impl, 0, 0)
            }
            // Closes the replace group around the optional icon.
            impl.end(false)
            // Closes the title row node. Start and end calls must pair up in reverse order of
            // opening, or the composer's group stack becomes unbalanced.
            impl.end(true)

            // Description
            impl.startReplaceGroup(1511883667)
            val description = info.description
            // The description is drawn only when it is present, in textColor with bodyMedium.
            if (description != null) {
                val bodyMedium: TextStyle = (impl.consume(local1) as Typography).bodyMedium
                TextKt.Text_Nvy7gAk(description, null, textColor, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                    bodyMedium, impl, 0, 0, 131066)
            }
            impl.end(false)

            // Compatible packages, or badges for "any package / any version"
            val compatiblePackages: ImmutableList<CompatiblePackage>? = info.compatiblePackages
            // A non-empty list selects the package branch, while a null or empty list falls back
            // to the two badges. Each branch has its own replace group, so switching between them
            // replaces the old content.
            if (compatiblePackages != null && !compatiblePackages.isEmpty()) {
                impl.startReplaceGroup(-375076761)
                val spacing = 8f
                val packagesPolicy: ColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                    Arrangement.spacedBy_0680j_4(spacing), horizontal, impl, 6)
                val packagesHashCode = impl.compositeKeyHashCode.hashCode()
                val packagesMap: PersistentCompositionLocalMap = impl.currentCompositionLocalScope()
                // The package column has no modifier of its own and spaces its entries 8 dp apart.
                val packagesMaterialized = AbsoluteAlignment.materializeModifier(impl, companion)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, packagesPolicy, setMeasurePolicy)
                Updater.set_impl(impl, packagesMap, setCompositionLocals)
                `CursorUtil$$ExternalSyntheticOutline0`.m(packagesHashCode, impl, setCompositeKeyHash, impl, applyOnDeactivated)
                Updater.set_impl(impl, packagesMaterialized, setModifier)
                impl.startReplaceGroup(598364474)
                // Each compatible package becomes one FlowRow whose items wrap onto new lines with
                // 8 dp gaps in both directions. Its content receives the package name, the version
                // list, and the expand flag with its callback.
                for (cp in compatiblePackages) {
                    val packageName = cp.packageName
                    // Missing versions become an empty set, and the versions are then listed in
                    // reverse iteration order. For example, a set iterating 1.0, 1.1, 1.2 is
                    // passed on as 1.2, 1.1, 1.0.
                    val versions = cp.versions ?: emptySet()
                    val list = versions.reversed()
                    FlowLayoutKt.FlowRow(null, Arrangement.spacedBy_0680j_4(spacing), Arrangement.spacedBy_0680j_4(spacing), null,
                        0, 0,
                        Thread_jvmKt.rememberComposableLambda(-2124807357,
                            `HomeDialogsKt$UnsupportedVersionWarningDialog$2`(packageName, list, expandVersions,
                                onExpandVersions), impl), impl, 1573296, 57)
                }
                `CursorUtil$$ExternalSyntheticOutline0`.m(impl, false, true, false)
            } else {
                impl.startReplaceGroup(-375943211)
                val badgesPolicy: RowMeasurePolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(8f), vertical, impl, 54)
                val badgesHashCode = impl.compositeKeyHashCode.hashCode()
                val badgesMap: PersistentCompositionLocalMap = impl.currentCompositionLocalScope()
                val badgesMaterialized = AbsoluteAlignment.materializeModifier(impl, companion)
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(constructor)
                } else {
                    impl.useNode()
                }
                Updater.set_impl(impl, badgesPolicy, setMeasurePolicy)
                Updater.set_impl(impl, badgesMap, setCompositionLocals)
                `CursorUtil$$ExternalSyntheticOutline0`.m(badgesHashCode, impl, setCompositeKeyHash, impl, applyOnDeactivated)
                Updater.set_impl(impl, badgesMaterialized, setModifier)
                // This branch shows one badge for any package with the apps icon and one for any
                // version with the code icon, both in the default style.
                val anyPackage = io.ktor.util.TextKt.stringResource(R.string.sources_dialog_view_any_package, impl)
                val apps: ImageVector = SafeProcessor.getApps()
                val style = InfoBadgeStyle.Default
                SafeProcessor.InfoBadge(anyPackage, style, apps, true, false, null, impl, 3120, 48)
                SafeProcessor.InfoBadge(io.ktor.util.TextKt.stringResource(R.string.sources_dialog_view_any_version, impl),
                    style, _Bitmaps.getCode(), true, false, null, impl, 3120, 48)
                // Closes the badge row node first, then its replace group.
                impl.end(true)
                impl.end(false)
            }

            // Expandable options section
            impl.startReplaceGroup(1512020990)
            // The options section exists only when there are options; its visibility follows
            // expandOptions.
            if (options != null && !options.isEmpty()) {
                // Entering expands vertically while fading in, and leaving shrinks while fading
                // out. Each part runs on a 300 ms tween, so size and alpha change together. The
                // content is built from secondaryColor and the patch.
                CrossfadeKt.`AnimatedVisibility$1`(expandOptions, null,
                    EnterExitTransitionKt.`expandVertically$default`(ArcSplineKt.`tween$default`(300, 0, null, 6), 14)
                        .plus(EnterExitTransitionKt.`fadeIn$default`(ArcSplineKt.`tween$default`(300, 0, null, 6), 2)),
                    EnterExitTransitionKt.`shrinkVertically$default`(ArcSplineKt.`tween$default`(300, 0, null, 6), 14)
                        .plus(EnterExitTransitionKt.`fadeOut$default`(ArcSplineKt.`tween$default`(300, 0, null, 6), 2)),
                    null,
                    Thread_jvmKt.rememberComposableLambda(-1069045293,
                        `SettingsScreenKt$NavigationItem$2$1$1`(1, secondaryColor, info), impl), impl, 1600518)
            }
            // Closes the options replace group.
            impl.end(false)
            // Closes the outer column node, which ends the card content.
            impl.end(true)
        }
        return Unit
    }
}
