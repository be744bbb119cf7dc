/*
 * Holds the Compose content lambdas that a settings row and an update dialog use. Each
 * ComposableLambdaImpl field is created once, when its holder object is first accessed, and is
 * reused after that. Each field wraps either MeteredWarningBadge or one of the eight
 * LandadexSettingComponentLambda instances, and that instance's classId selects a branch of
 * invoke. When a lambda runs, it reads the Composer and the changed-flags argument. It then either
 * skips its group or emits UI: a chevron, a centered Box with a tinted 28-unit icon, or a Column
 * with a circular badge and a title. Branch 3 reads ManagerUpdateAvailableDialogKt.lambda_2 while
 * it composes, so the two holder objects depend on each other at run time.
 */
package app.pelbetix.manager.ui.component.landadex.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.shape.RoundedCornerShapeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.ComposableLambdaImpl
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
import androidx.room.Room
import androidx.room.util.`CursorUtil$$ExternalSyntheticOutline0`
import androidx.room.util.DBUtil
import androidx.work.OperationKt
import app.landadex.manager.R
import brut.util.BrutIO
import coil.decode.DecodeUtils
import coil.util._Bitmaps

object ComposableSingletons {

    /**
     * Lambdas for the settings-row component. lambda_1 and lambda_3 draw the same chevron, through
     * branch 0 and the else branch. lambda_2 draws nothing.
     */
    object LandadexSettingComponentsKt {

        /**
         * Chevron-right icon, backed by branch 0 of LandadexSettingComponentLambda.
         */
        @JvmField
        val lambda_1 = ComposableLambdaImpl(
            LandadexSettingComponentLambda.CHEVRON,
            false,
            894680863
        )
        /**
         * Wraps branch 6, which emits no node. At most it skips its group, so any slot given this
         * lambda shows no UI.
         */
        @JvmField
        val lambda_2 = ComposableLambdaImpl(
            LandadexSettingComponentLambda.EMPTY,
            false,
            1445553018
        )
        /**
         * Wraps classId 7, which has no case of its own and reaches the else branch of the when.
         * That branch draws the same chevron as branch 0.
         */
        @JvmField
        val lambda_3 = ComposableLambdaImpl(
            LandadexSettingComponentLambda.CHEVRON_FALLBACK,
            false,
            1310038762
        )
    }

    /**
     * Lambdas for the update dialog. Five of them map to branches 1 to 5. lambda_4 wraps the
     * three-argument MeteredWarningBadge, so it is invoked with a column scope as well as the
     * Composer and flags.
     */
    object ManagerUpdateAvailableDialogKt {

        /**
         * Branch 1: the error-outline icon, tinted with the theme's error color.
         */
        @JvmField
        val lambda_1 = ComposableLambdaImpl(LandadexSettingComponentLambda.ERROR_ICON, false, 1463453568)
        /**
         * Branch 2: the check-circle icon in tertiary. Branch 3 also places this same field inside
         * its Surface, so editing branch 2 changes both places.
         */
        @JvmField
        val lambda_2 = ComposableLambdaImpl(LandadexSettingComponentLambda.CHECK_CIRCLE, false, -1237701572)
        /**
         * Branch 3: a Column holding the circular badge and the update_completed title.
         */
        @JvmField
        val lambda_3 = ComposableLambdaImpl(LandadexSettingComponentLambda.UPDATE_COMPLETED, false, 876723563)
        /**
         * The only Function3 entry. MeteredWarningBadge.invoke never reads the ColumnScopeInstance
         * it receives.
         */
        @JvmField
        val lambda_4 = ComposableLambdaImpl(MeteredWarningBadge, false, -1122910112)
        /**
         * Branch 4: the download icon, tinted with the primary color.
         */
        @JvmField
        val lambda_5 = ComposableLambdaImpl(LandadexSettingComponentLambda.DOWNLOAD, false, -995322507)
        /**
         * Branch 5: the NewReleases vector, built and cached on first use, tinted with the primary
         * color.
         */
        @JvmField
        val lambda_6 = ComposableLambdaImpl(LandadexSettingComponentLambda.NEW_RELEASES, false, -1867688709)
    }

    /**
     * Content lambda with a column-scope receiver argument. Apart from the Composer and the flags
     * it reads no state, and it emits one warning badge.
     */
    object MeteredWarningBadge : Function3<ColumnScopeInstance, Composer, Int, Unit> {
        override fun invoke(
            p1: ColumnScopeInstance,
            p2: Composer,
            p3: Int
        ) {
            // Throws ClassCastException if any Composer other than ComposerImpl is passed. The
            // same holds for every branch of LandadexSettingComponentLambda.
            val composer = p2 as ComposerImpl

            // The group is skipped only when the bits under mask 0x11 equal 16 and the composer
            // reports skipping. For example, p3 = 16 gives 16 and 17 = 16, so a skipping composer
            // jumps to the group end. p3 = 17 gives 17, so the badge is emitted even while
            // skipping.
            if ((p3 and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            }
            else {
                // The icon from _Bitmaps.getWarning goes to Room.InfoBadge together with
                // InfoBadgeStyle.Warning and the text for R.string.download_confirmation_metered.
                val warningIcon = _Bitmaps.getWarning()

                // The same Composer is passed to both DBUtil.stringResource and Room.InfoBadge, so
                // both calls run inside this lambda's group.
                Room.InfoBadge(
                    DBUtil.stringResource(R.string.download_confirmation_metered, composer),
                    InfoBadgeStyle.Warning,
                    warningIcon,
                    false,
                    true,
                    null,
                    composer,
                    24624,
                    40
                )
            }
        }
    }

    /**
     * One class stands in for eight separate composables. The constructor argument fixes which
     * branch of invoke each instance runs, and the companion holds the only instances this code
     * creates.
     */
    class LandadexSettingComponentLambda(
        classId: Int
    ) : Function2<Composer, Int, Unit> {

        /**
         * Read only by the when in invoke. Values 0 to 6 have their own branches, and every other
         * value falls into the chevron else branch.
         */
        private val classId = classId

        /**
         * The ComposableLambdaImpl fields above refer to these names. Each number must match the
         * branch it is meant to reach, or a field will draw different content.
         */
        companion object {

            @JvmField
            val CHEVRON = LandadexSettingComponentLambda(0)

            @JvmField
            val ERROR_ICON = LandadexSettingComponentLambda(1)

            @JvmField
            val CHECK_CIRCLE = LandadexSettingComponentLambda(2)

            @JvmField
            val UPDATE_COMPLETED = LandadexSettingComponentLambda(3)

            @JvmField
            val DOWNLOAD = LandadexSettingComponentLambda(4)

            @JvmField
            val NEW_RELEASES = LandadexSettingComponentLambda(5)

            /**
             * Branch 6 never creates a node.
             */
            @JvmField
            val EMPTY = LandadexSettingComponentLambda(6)

            /**
             * 7 has no case of its own and reaches the else branch.
             */
            @JvmField
            val CHEVRON_FALLBACK = LandadexSettingComponentLambda(7)
        }

        /**
         * Every branch casts p1 to ComposerImpl and treats p2 as the changed flags. Branches 0 to
         * 5 and the else branch either emit content or call skipToGroupEnd, never both.
         */
        override fun invoke(p1: Composer, p2: Int) {

            // Used only by the Box branches 1, 2, 4 and 5. Branch 3 uses companion but not
            // alignment, and branches 0, 6 and else use neither.
            val alignment = Alignment.Companion.Center

            val companion = Modifier.Companion

            when (classId) {

                0 -> {

                    val composer = p1 as ComposerImpl

                    // The branch recomposes unless the low two bits of p2 equal 2 and the composer
                    // is skipping. With p2 = 2 and skipping true, changed is false and the group
                    // is skipped. With p2 = 0 or p2 = 3, the masked value is not 2, so changed is
                    // true whatever skipping is.
                    val changed = (p2 and 3) != 2 || !composer.skipping

                    if (changed) {

                        // Draws the ChevronRight vector through Room.LandadexIcon__UE9MAk, with
                        // every other argument left null or zero.
                        Room.LandadexIcon__UE9MAk(
                            DecodeUtils.getChevronRight(),
                            null,
                            0.0f,
                            0L,
                            null,
                            composer,
                            0,
                            30
                        )
                    }

                    else {
                        // Skipping keeps the composition aligned with the previous pass, so the
                        // chevron drawn earlier stays as it was.
                        composer.skipToGroupEnd()
                    }
                }

                1 -> {

                    val composer = p1 as ComposerImpl

                    val changed = (p2 and 3) != 2 || !composer.skipping

                    if (changed) {

                        // Emits a centered Box node holding the icon
                        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)

                        // The key hash, the locals and the materialized modifier are read before
                        // startReusableNode. The Updater calls below then write them into the
                        // node.
                        val hashCode = composer.compositeKeyHashCode.hashCode()

                        val localMap = composer.currentCompositionLocalScope()

                        val modifier = AbsoluteAlignment.materializeModifier(composer, companion)

                        val constructor = ComposeUiNode.Companion.Constructor_2

                        // startReusableNode opens the node group, and composer.end(true) closes it
                        // after the icon. Removing either call leaves the composition unbalanced.
                        composer.startReusableNode()
                        // On first composition a new layout node is created. On later passes the
                        // existing node is reused.
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        // Set in a fixed order: measure policy, locals, key hash, modifier.
                        // init_impl writes the hash only while the node is being inserted.
                        // set_impl writes a value when inserting or when it differs from the
                        // stored one.
                        Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        Updater.init_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)

                        val icon = _Bitmaps.getErrorOutline()

                        // The color is read from LocalColorScheme during composition, so a theme
                        // change recomposes this icon with the new error color.
                        val error = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                            .error

                        // The icon is the Box's only child and is sized to 28 units. The null
                        // argument leaves it without a content description.
                        IconKt.Icon_ww6aTOc(
                            icon,
                            null,
                            SizeKt.size_3ABfNKs(companion, 28f),
                            error,
                            composer,
                            432,
                            0
                        )

                        // Closes the node opened above and makes the icon its child.
                        composer.end(true)
                    }

                    else {
                        composer.skipToGroupEnd()
                    }
                }

                2 -> {

                    val composer = p1 as ComposerImpl

                    val changed = (p2 and 3) != 2 || !composer.skipping

                    if (changed) {

                        // Emits a centered Box node holding the icon
                        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)

                        val hashCode = composer.compositeKeyHashCode.hashCode()

                        val localMap = composer.currentCompositionLocalScope()

                        val modifier = AbsoluteAlignment.materializeModifier(composer, companion)

                        val constructor = ComposeUiNode.Companion.Constructor_2

                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        Updater.init_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)

                        val icon = BrutIO.getCheckCircle()

                        // Tinted with tertiary, which matches the tertiary-based background that
                        // branch 3's Surface puts behind this icon.
                        val tertiary = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                            .tertiary

                        IconKt.Icon_ww6aTOc(
                            icon,
                            null,
                            SizeKt.size_3ABfNKs(companion, 28f),
                            tertiary,
                            composer,
                            432,
                            0
                        )

                        composer.end(true)
                    }

                    else {
                        composer.skipToGroupEnd()
                    }
                }

                // Builds a Column padded by 16 units, whose children are spaced 12 units apart and
                // centered horizontally. The first child is a 56-unit circular Surface wrapping
                // ManagerUpdateAvailableDialogKt.lambda_2. The second is a bold title.
                3 -> {

                    val composer = p1 as ComposerImpl

                    val changed = (p2 and 3) != 2 || !composer.skipping

                    if (changed) {

                        // The padding is part of the modifier written into the Column node, so it
                        // surrounds both children rather than either one alone.
                        val modifier_5 = OffsetKt.padding_3ABfNKs(companion, 16f)

                        val verticalArrangement = Arrangement
                            .spacedBy_0680j_4(12f)

                        val horizontalAlignment = Alignment.Companion
                            .CenterHorizontally

                        // Emits a Column node with the success badge and title
                        val columnPolicy = ColumnKt.columnMeasurePolicy(
                            verticalArrangement,
                            horizontalAlignment,
                            composer,
                            54
                        )

                        val hashCode = composer.compositeKeyHashCode.hashCode()

                        val localMap = composer.currentCompositionLocalScope()

                        val modifier_6 = AbsoluteAlignment.materializeModifier(composer, modifier_5)

                        val constructor = ComposeUiNode.Companion.Constructor_2

                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, columnPolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        Updater.init_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, modifier_6, ComposeUiNode.Companion.SetModifier)

                        val surfaceShape = RoundedCornerShapeKt.CircleShape

                        val colorSchemeLocal = ColorSchemeKt.LocalColorScheme

                        // The background is the tertiary color copied with 0.2f alpha. The
                        // full-strength tertiary check icon drawn on top therefore stands out
                        // against a faded version of its own color.
                        val colorPx = Color.`copy_wmQWz5c$default`(
                            0.2f,
                            (composer.consume(colorSchemeLocal) as ColorScheme).tertiary
                        )

                        // Reading ManagerUpdateAvailableDialogKt.lambda_2 here puts the
                        // check-circle Box from branch 2 inside this circular Surface.
                        SurfaceKt.Surface_T9BRK9s(
                            SizeKt.size_3ABfNKs(companion, 56f),
                            surfaceShape,
                            colorPx,
                            0L,
                            0.0f,
                            0.0f,
                            null,
                            ManagerUpdateAvailableDialogKt.lambda_2,
                            composer,
                            12582918,
                            120
                        )

                        // The title text is the value DBUtil.stringResource returns for
                        // R.string.update_completed with this composer.
                        val value_2 = DBUtil.stringResource(R.string.update_completed, composer)

                        // Uses titleMedium from LocalTypography, with FontWeight.Bold passed
                        // separately. The explicit weight therefore wins over any weight the style
                        // carries.
                        val style = (composer.consume(TypographyKt.LocalTypography) as Typography)
                            .titleMedium

                        val fontWeight = FontWeight.Bold

                        // Colored onTertiaryContainer, read from the same LocalColorScheme local
                        // as the Surface background.
                        TextKt.Text_Nvy7gAk(
                            value_2,
                            null,
                            (composer.consume(colorSchemeLocal) as ColorScheme).onTertiaryContainer,
                            0L,
                            null,
                            fontWeight,
                            null,
                            0L,
                            TextAlign(3),
                            0L,
                            0,
                            false,
                            0,
                            0,
                            style,
                            composer,
                            1572864,
                            0,
                            129978
                        )

                        // Closes the Column node after both of its children.
                        composer.end(true)
                    }

                    else {
                        composer.skipToGroupEnd()
                    }
                }

                4 -> {

                    val composer = p1 as ComposerImpl

                    val changed = (p2 and 3) != 2 || !composer.skipping

                    if (changed) {

                        // Emits a centered Box node holding the icon
                        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)

                        val hashCode = composer.compositeKeyHashCode.hashCode()

                        val localMap = composer.currentCompositionLocalScope()

                        val modifier = AbsoluteAlignment.materializeModifier(composer, companion)

                        val constructor = ComposeUiNode.Companion.Constructor_2

                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        Updater.init_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)

                        // Same Box layout as branches 1 and 2. Only the icon, from
                        // DecodeUtils.getDownload, and the primary tint differ.
                        val icon = DecodeUtils.getDownload()

                        val primary = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                            .primary

                        IconKt.Icon_ww6aTOc(
                            icon,
                            null,
                            SizeKt.size_3ABfNKs(companion, 28f),
                            primary,
                            composer,
                            432,
                            0
                        )

                        composer.end(true)
                    }

                    else {
                        composer.skipToGroupEnd()
                    }
                }

                // Same Box layout again, but the icon is a vector built in code rather than
                // fetched from a helper.
                5 -> {

                    val composer = p1 as ComposerImpl

                    val changed = (p2 and 3) != 2 || !composer.skipping

                    if (changed) {

                        // Emits a centered Box node holding the icon
                        val measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(alignment, false)

                        val hashCode = composer.compositeKeyHashCode.hashCode()

                        val localMap = composer.currentCompositionLocalScope()

                        val modifier = AbsoluteAlignment.materializeModifier(composer, companion)

                        val constructor = ComposeUiNode.Companion.Constructor_2

                        composer.startReusableNode()
                        if (composer.inserting) {
                            composer.createNode(constructor)
                        } else {
                            composer.useNode()
                        }
                        Updater.set_impl(composer, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                        Updater.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                        Updater.init_impl(composer, hashCode, ComposeUiNode.Companion.SetCompositeKeyHash)
                        Updater.reconcile_impl(composer, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                        Updater.set_impl(composer, modifier, ComposeUiNode.Companion.SetModifier)

                        // Builds the Outlined.NewReleases vector once and caches it
                        var icon: ImageVector? = OperationKt._newReleases
                        // OperationKt._newReleases acts as a shared cache. The first call that
                        // finds it null builds the vector and stores it, and later calls use the
                        // stored vector and skip all path building.
                        if (icon == null) {
                            // The default size and the viewport are both 24 by 24, so every path
                            // coordinate below is in 0 to 24 units and maps one to one onto the
                            // icon's size.
                            val builder = ImageVector.Builder(
                                "Outlined.NewReleases",
                                24.0f,
                                24.0f,
                                24.0f,
                                24.0f,
                                0L,
                                0,
                                false,
                                96
                            )
                            val emptyPath = VectorKt.EmptyPath
                            // The path is filled in solid black. Icon then applies the primary
                            // tint passed below, so the rendered color is primary rather than
                            // black.
                            val fill = SolidColor(Color.Black)
                            // The first subpath is a closed outline starting at (23, 12). It mixes
                            // absolute lineTo calls with lineToRelative steps that add to the
                            // current point. For example, lineTo(1, 12) followed by
                            // lineToRelative(2.44, 2.78) ends at (3.44, 14.78).
                            val pathBuilder = `CursorUtil$$ExternalSyntheticOutline0`.`m$1`(23.0f, 12.0f, -2.44f, -2.78f)
                            pathBuilder.lineToRelative(0.34f, -3.68f)
                            pathBuilder.lineToRelative(-3.61f, -0.82f)
                            pathBuilder.lineToRelative(-1.89f, -3.18f)
                            pathBuilder.lineTo(12.0f, 3.0f)
                            pathBuilder.lineTo(8.6f, 1.54f)
                            pathBuilder.lineTo(6.71f, 4.72f)
                            pathBuilder.lineToRelative(-3.61f, 0.81f)
                            pathBuilder.lineToRelative(0.34f, 3.68f)
                            pathBuilder.lineTo(1.0f, 12.0f)
                            pathBuilder.lineToRelative(2.44f, 2.78f)
                            pathBuilder.lineToRelative(-0.34f, 3.69f)
                            pathBuilder.lineToRelative(3.61f, 0.82f)
                            pathBuilder.lineToRelative(1.89f, 3.18f)
                            pathBuilder.lineTo(12.0f, 21.0f)
                            pathBuilder.lineToRelative(3.4f, 1.46f)
                            pathBuilder.lineToRelative(1.89f, -3.18f)
                            pathBuilder.lineToRelative(3.61f, -0.82f)
                            `CursorUtil$$ExternalSyntheticOutline0`.`m$2`(pathBuilder, -0.34f, -3.68f, 23.0f, 12.0f)
                            // moveTo starts a second subpath, a smaller closed outline inside the
                            // first, without drawing a line from where the first one ended.
                            pathBuilder.moveTo(18.49f, 14.11f)
                            pathBuilder.lineToRelative(0.26f, 2.79f)
                            pathBuilder.lineToRelative(-2.74f, 0.62f)
                            pathBuilder.lineToRelative(-1.43f, 2.41f)
                            pathBuilder.lineTo(12.0f, 18.82f)
                            pathBuilder.lineToRelative(-2.58f, 1.11f)
                            pathBuilder.lineToRelative(-1.43f, -2.41f)
                            pathBuilder.lineToRelative(-2.74f, -0.62f)
                            pathBuilder.lineToRelative(0.26f, -2.8f)
                            pathBuilder.lineTo(3.66f, 12.0f)
                            pathBuilder.lineToRelative(1.85f, -2.12f)
                            pathBuilder.lineToRelative(-0.26f, -2.78f)
                            pathBuilder.lineToRelative(2.74f, -0.61f)
                            pathBuilder.lineToRelative(1.43f, -2.41f)
                            pathBuilder.lineTo(12.0f, 5.18f)
                            pathBuilder.lineToRelative(2.58f, -1.11f)
                            pathBuilder.lineToRelative(1.43f, 2.41f)
                            pathBuilder.lineToRelative(2.74f, 0.62f)
                            pathBuilder.lineToRelative(-0.26f, 2.79f)
                            pathBuilder.lineTo(20.34f, 12.0f)
                            pathBuilder.lineToRelative(-1.85f, 2.11f)
                            pathBuilder.close()
                            // The third subpath is a small closed shape near (11, 15), built with
                            // a helper and one horizontal step of -2.
                            `CursorUtil$$ExternalSyntheticOutline0`.`m$1`(pathBuilder, 11.0f, 15.0f, 2.0f, 2.0f)
                            pathBuilder.horizontalLineToRelative(-2.0f)
                            pathBuilder.close()
                            // The fourth subpath is a rectangle: (11, 7) to (13, 7), down to (13,
                            // 13), back to (11, 13), then close returns to (11, 7).
                            pathBuilder.moveTo(11.0f, 7.0f)
                            pathBuilder.horizontalLineToRelative(2.0f)
                            pathBuilder.verticalLineToRelative(6.0f)
                            pathBuilder.horizontalLineToRelative(-2.0f)
                            pathBuilder.close()
                            // All four subpaths are added as a single path with the black fill.
                            ImageVector.Builder.`addPath_oIyEayM$default`(
                                builder,
                                pathBuilder.namesAndValues,
                                fill,
                                1.0f,
                                2,
                                1.0f
                            )
                            // The stored vector is what every later call reads. Building it once
                            // avoids re-running the path code on each recomposition.
                            icon = builder.build()
                            OperationKt._newReleases = icon
                        }

                        val primary = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme)
                            .primary

                        IconKt.Icon_ww6aTOc(
                            icon,
                            null,
                            SizeKt.size_3ABfNKs(companion, 28f),
                            primary,
                            composer,
                            432,
                            0
                        )

                        composer.end(true)
                    }

                    else {
                        composer.skipToGroupEnd()
                    }
                }

                // Branch 6 creates no node and no child. When it is not skipping, it just returns.
                6 -> {

                    val composer = p1 as ComposerImpl

                    // Uses the same low-two-bits test as the other branches. Because there is no
                    // content, only the skip path does anything here.
                    if ((p2 and 3) == 2 && composer.skipping) {
                        composer.skipToGroupEnd()
                    }
                }

                else -> {

                    // Reached for classId 7 (CHEVRON_FALLBACK) and for any value not matched
                    // above. Its output is identical to branch 0.
                    val composer = p1 as ComposerImpl

                    val changed = (p2 and 3) != 2 || !composer.skipping

                    if (changed) {

                        // The same call and arguments as in branch 0, so the two chevron lambdas
                        // render alike.
                        Room.LandadexIcon__UE9MAk(
                            DecodeUtils.getChevronRight(),
                            null,
                            0.0f,
                            0L,
                            null,
                            composer,
                            0,
                            30
                        )
                    }

                    else {
                        composer.skipToGroupEnd()
                    }
                }
            }
        }
    }
}
