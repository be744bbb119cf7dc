/*
 * Supplies one composable function object whose invoke draws one of three pieces of dialog
 * content, chosen by `$r8$classId`, which is fixed at construction. Id 0 draws a column with an
 * Option's title and description. Id 1 draws an install-failed column with an error badge, a
 * heading and the UpdateViewModel's install error. Any other id draws a show/hide icon driven by a
 * MutableState. `$option` carries the captured value for whichever branch runs, and
 * `$secondaryColor` tints the secondary text or icon.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpKt
import androidx.room.util.`CursorUtil$$ExternalSyntheticOutline0`
import app.pelbetix.manager.patcher.patch.Option
import app.pelbetix.manager.ui.viewmodel.UpdateViewModel
import coil.size.Dimension

/**
 * Compose calls invoke with the composer and its changed flags. The value in `$option` must match
 * the type the chosen branch casts it to, or the cast throws ClassCastException.
 */
class `SourceManagementDialogsKt$PatchItemCard$1$1$5$1$1$1` : Function2<Any?, Any?, Any?> {
    // Selects which of the merged composable bodies runs.
    @JvmField
    val `$r8$classId`: Int
    /**
     * Holds the Option for id 0, the UpdateViewModel for id 1, or the MutableState for any other
     * id. It is read once per invoke into captured.
     */
    @JvmField
    val `$option`: Any?
    @JvmField
    val `$secondaryColor`: Long

    /**
     * Lets the caller pick any branch. A classId other than 0 or 1 falls into the icon branch, so
     * option must then be a MutableState holding a Boolean.
     */
    constructor(classId: Int, secondaryColor: Long, option: Any?) {
        `$r8$classId` = classId
        `$option` = option
        `$secondaryColor` = secondaryColor
    }

    /**
     * Shorthand for the icon branch: it fixes classId to 2 and stores the state in `$option`,
     * where that branch reads it back as captured.
     */
    constructor(secondaryColor: Long, visibleState: MutableState<*>) {
        `$r8$classId` = 2
        `$secondaryColor` = secondaryColor
        `$option` = visibleState
    }

    /**
     * Returns Unit in every branch. composer must be a ComposerImpl and changed a Number, since
     * each branch casts them directly.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        val companion = Modifier.Companion
        val captured = `$option`
        when (`$r8$classId`) {
            0 -> {
                val impl = composer as ComposerImpl
                // Only the low two bits of changed are tested. When they equal 2 and the composer
                // reports skipping, the whole group is skipped and nothing is read or drawn.
                if ((3 and (changed as Number).toInt()) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The column gets 12 dp padding and 6 dp between children, so the title and
                    // description sit 6 dp apart.
                    val modifier = SpacerKt.padding_3ABfNKs(companion, 12f)
                    val policy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(6f),
                        Alignment.Start, impl, 6
                    )
                    // The key hash, composition locals and materialized modifier are gathered
                    // before the node starts, then written into it by the Updater calls below.
                    val hashCode = impl.compositeKeyHashCode.hashCode()
                    val map = impl.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(impl, modifier)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    // A new layout node is created only while the composer is inserting. On
                    // recomposition the existing node is reused instead. The end(true) at the
                    // close of this branch ends the node, so these calls must stay paired.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(impl, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(impl, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(impl, materialized, ComposeUiNode.Companion.SetModifier)
                    // The cast assumes id 0 was built with an Option. The title is drawn semi-bold
                    // in the theme's primary color, and the description below it in
                    // `$secondaryColor`.
                    val option = captured as Option
                    val title = option.title
                    val local = TypographyKt.LocalTypography
                    val titleSmall = (impl.consume(local) as Typography).titleSmall
                    val weight = FontWeight.SemiBold
                    TextKt.Text_Nvy7gAk(
                        title, null,
                        (impl.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 0L, null, weight,
                        null, 0L, null, 0L, 0, false, 0, 0, titleSmall, impl, 1572864, 0, 131002
                    )
                    val bodySmall = (impl.consume(local) as Typography).bodySmall
                    TextKt.Text_Nvy7gAk(
                        option.description, null, `$secondaryColor`, 0L, null, null, null, 0L, null,
                        0L, 0, false, 0, 0, bodySmall, impl, 0, 0, 131066
                    )
                    impl.end(true)
                }
                return Unit
            }
            1 -> {
                val impl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // Follows the same node sequence as id 0, but with 16 dp padding, 12 dp
                    // spacing and children centered horizontally.
                    val modifier = SpacerKt.padding_3ABfNKs(companion, 16f)
                    val policy = ColumnKt.columnMeasurePolicy(
                        Arrangement.spacedBy_0680j_4(12f),
                        Alignment.CenterHorizontally, impl, 54
                    )
                    val hashCode = impl.compositeKeyHashCode.hashCode()
                    val map = impl.currentCompositionLocalScope()
                    val materialized = AbsoluteAlignment.materializeModifier(impl, modifier)
                    val constructor = ComposeUiNode.Companion.Constructor_2
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(constructor)
                    } else {
                        impl.useNode()
                    }
                    Updater.set_impl(impl, policy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(impl, map, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    Updater.init_impl(impl, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(impl, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(impl, materialized, ComposeUiNode.Companion.SetModifier)
                    val shape = RoundedCornerShapeKt.CircleShape
                    val local = ColorSchemeKt.LocalColorScheme
                    // The badge background is the theme error color at 0.2 alpha, drawn as a 56 dp
                    // circle whose content comes from a shared singleton lambda.
                    val errorTint = Color.`copy_wmQWz5c$default`(0.2f, (impl.consume(local) as ColorScheme).error)
                    SurfaceKt.Surface_T9BRK9s(
                        SizeKt.size_3ABfNKs(companion, 56f), shape, errorTint, 0L, 0.0f, 0.0f, null,
                        `ComposableSingletons$ManagerUpdateAvailableDialogKt`.lambda_1, impl, 12582918, 120
                    )
                    // The heading is a fixed string resource drawn in the error color. The line
                    // below it shows the view model's error text.
                    val failedText = io.ktor.util.TextKt.stringResource(
                        app.landadex.manager.R.string.install_update_manager_failed,
                        impl
                    )
                    val local1 = TypographyKt.LocalTypography
                    val titleMedium = (impl.consume(local1) as Typography).titleMedium
                    val weight = FontWeight.Bold
                    TextKt.Text_Nvy7gAk(
                        failedText, null, (impl.consume(local) as ColorScheme).error, 0L, null, weight, null,
                        0L, TextAlign(3), 0L, 0, false, 0, 0, titleMedium, impl, 1572864, 0, 129978
                    )
                    // installError is read from its delegate each time this branch runs. The cast
                    // to String? lets a null value pass through to Text as it is.
                    val value = (captured as UpdateViewModel).`installError$delegate`.value as String?
                    val bodyMedium = (impl.consume(local1) as Typography).bodyMedium
                    val align = TextAlign(3)
                    TextKt.Text_Nvy7gAk(
                        value, null, `$secondaryColor`, 0L, null, null, null, 0L, align, 0L, 0, false,
                        0, 0, bodyMedium, impl, 0, 0, 130042
                    )
                    impl.end(true)
                }
                return Unit
            }
            else -> {
                val impl = composer as ComposerImpl
                if (((changed as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // Any id other than 0 and 1 lands here, where captured must be a MutableState
                    // holding a Boolean. Its value is read twice: once to pick the icon and once
                    // to pick the description.
                    val state: State<*> = captured as MutableState<*>
                    val visibilityOff: ImageVector
                    // A true value shows the icon from Dimension.getVisibilityOff with the
                    // hide-password description. A false value shows the outlined visibility icon
                    // with the show-password description.
                    if (state.value as Boolean) {
                        visibilityOff = Dimension.getVisibilityOff()
                    } else {
                        // The outlined visibility icon is built once and cached.
                        val cached = DpKt._visibility
                        // The first call with a false state builds the vector and stores it in
                        // DpKt._visibility. Later calls reuse that instance instead of rebuilding
                        // the path.
                        if (cached != null) {
                            visibilityOff = cached
                        } else {
                            // Viewport and size are both 24 by 24. The path built below is filled
                            // with a solid black brush.
                            val builder = ImageVector.Builder(
                                "Outlined.Visibility", 24.0f,
                                24.0f, 24.0f, 24.0f, 0L, 0, false, 96
                            )
                            val list = VectorKt.EmptyPath
                            val color = SolidColor(Color.Black)
                            // The path consists of two closed subpaths, each an outer curve
                            // followed by an inner one started by moveToRelative. The commands
                            // must keep this order, because each relative segment is measured from
                            // the point the previous command ended on.
                            val path = `Scale$$ExternalSyntheticOutline0`.m(12.0f, 6.0f)
                            path.curveToRelative(3.79f, 0.0f, 7.17f, 2.13f, 8.82f, 5.5f)
                            path.curveTo(19.17f, 14.87f, 15.79f, 17.0f, 12.0f, 17.0f)
                            path.reflectiveCurveToRelative(-7.17f, -2.13f, -8.82f, -5.5f)
                            path.curveTo(4.83f, 8.13f, 8.21f, 6.0f, 12.0f, 6.0f)
                            path.moveToRelative(0.0f, -2.0f)
                            path.curveTo(7.0f, 4.0f, 2.73f, 7.11f, 1.0f, 11.5f)
                            path.curveTo(2.73f, 15.89f, 7.0f, 19.0f, 12.0f, 19.0f)
                            path.reflectiveCurveToRelative(9.27f, -3.11f, 11.0f, -7.5f)
                            path.curveTo(21.27f, 7.11f, 17.0f, 4.0f, 12.0f, 4.0f)
                            path.close()
                            path.moveTo(12.0f, 9.0f)
                            path.curveToRelative(1.38f, 0.0f, 2.5f, 1.12f, 2.5f, 2.5f)
                            path.reflectiveCurveTo(13.38f, 14.0f, 12.0f, 14.0f)
                            path.reflectiveCurveToRelative(-2.5f, -1.12f, -2.5f, -2.5f)
                            path.reflectiveCurveTo(10.62f, 9.0f, 12.0f, 9.0f)
                            path.moveToRelative(0.0f, -2.0f)
                            path.curveToRelative(-2.48f, 0.0f, -4.5f, 2.02f, -4.5f, 4.5f)
                            path.reflectiveCurveTo(9.52f, 16.0f, 12.0f, 16.0f)
                            path.reflectiveCurveToRelative(4.5f, -2.02f, 4.5f, -4.5f)
                            path.reflectiveCurveTo(14.48f, 7.0f, 12.0f, 7.0f)
                            path.close()
                            // Adds the collected path nodes with the black fill to the builder,
                            // before build() turns them into an ImageVector.
                            ImageVector.Builder.`addPath_oIyEayM$default`(
                                builder, path.namesAndValues, color,
                                1.0f, 2, 1.0f
                            )
                            visibilityOff = builder.build()
                            DpKt._visibility = visibilityOff
                        }
                    }
                    // The tint is `$secondaryColor` at 0.7 alpha. Each description branch passes
                    // its own key and string resource to the helper.
                    IconKt.Icon_ww6aTOc(
                        visibilityOff,
                        if (state.value as Boolean)
                            `CursorUtil$$ExternalSyntheticOutline0`.`m$1`(
                                impl, -1033519510,
                                app.landadex.manager.R.string.settings_system_hide_password_field, impl, false
                            )
                        else
                            `CursorUtil$$ExternalSyntheticOutline0`.`m$1`(
                                impl, -1033382614,
                                app.landadex.manager.R.string.settings_system_show_password_field, impl, false
                            ),
                        null,
                        Color.`copy_wmQWz5c$default`(0.7f, `$secondaryColor`), impl, 0, 4
                    )
                }
                // No end(true) is needed here, because this branch emits only the Icon and opens
                // no layout node of its own.
                return Unit
            }
        }
    }
}
