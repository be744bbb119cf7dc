/*
 * Renders small pieces of settings UI: icons, labels, a hint row and a gradient backdrop. The
 * integer classId picks which branch invoke runs. The companion creates one instance for each
 * classId from 0 to 29, and the ComposableSingletons holder objects wrap those instances in
 * ComposableLambdaImpl, so the settings screens reach this code through the holders. Each branch
 * receives the current ComposerImpl and a Number of change flags, checks whether it may skip, and
 * otherwise emits its content through the composer. Two branches build an ImageVector on first use
 * and keep it in a static field.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxKt
import androidx.compose.foundation.layout.FillElement
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.LinearGradient
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorKt
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import androidx.room.Room
import androidx.room.util.`CursorUtil$$ExternalSyntheticOutline0`
import androidx.room.util.DBUtil
import androidx.room.util.StringUtil
import androidx.sqlite.SQLite
import androidx.tracing.Trace
import androidx.work.OperationKt
import androidx.work.WorkManager

import app.landadex.manager.R
import app.pelbetix.manager.ui.component.landadex.shared.LandadexDialogKt

import coil.decode.DecodeUtils
import coil.size.Dimension
import coil.util._Bitmaps
import coil.util._Collections

import okhttp3.Headers

/**
 * Takes the composer as p1 and the change flags as p2; any other argument types fail the casts
 * with ClassCastException. The class holds no state beyond classId, so a single instance per id
 * can serve every composition that invokes it.
 */
@Suppress("DEPRECATION", "ReplaceGetOrSet", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
class `ComposableSingletons$AboutSectionKt$lambda_1$1`(val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * Always returns Unit; the only effect is what the selected branch emits into the composer.
     * classId is fixed at construction, so a given instance always runs the same branch.
     */
    override operator fun invoke(p1: Any?, p2: Any?): Any? {
        // Branches 15, 16, 19, 22, 23 and 25 read companion as the base of the size and padding
        // modifiers they build.
        val companion = Modifier.Companion
        when (classId) {
            0 -> {
                // This cast and the Number cast below are preconditions shared by every branch: a
                // caller that passes anything but a ComposerImpl and a Number throws before
                // anything is emitted.
                p1 as ComposerImpl
                p2 as Number
                // Skips only when the low two bits of p2 equal binary 10 and the composer reports
                // skipping. For example, p2 = 2 gives 2 and 3 = 2, so the branch skips, while p2 =
                // 3 or p2 = 0 leaves 3 or 0 and the icon is emitted. The same check opens every
                // branch below.
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Draws the chevron from DecodeUtils.getChevronRight() with no content
                    // description. It is tinted with the primary color of the current
                    // LocalColorScheme, which is read through consume so that a theme change
                    // recomposes this icon.
                    IconKt.Icon_ww6aTOc(DecodeUtils.getChevronRight(), null, null,
                        (p1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, p1, 48, 4)
                }
            }
            1 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Built once, then cached for later compositions
                    var vector: ImageVector? = Trace._science
                    // Trace._science is a static field, so the vector survives across compositions
                    // and screens. It stays null until this branch first runs to completion.
                    if (vector == null) {
                        // Declares a 24 by 24 size and a 24 by 24 viewport, so the path
                        // coordinates below map one to one onto the icon's units.
                        val builder = ImageVector.Builder("Outlined.Science", 24.0f, 24.0f,
                            24.0f, 24.0f, 0L, 0, false, 96)
                        val emptyPath = VectorKt.EmptyPath
                        val color = SolidColor(Color.Black)
                        // Headers.Builder(1) serves as the path builder. Each call below records
                        // one path command, and namesAndValues hands the recorded list to addPath.
                        val pathBuilder = Headers.Builder(1)
                        pathBuilder.moveTo(13.0f, 11.33f)
                        pathBuilder.lineTo(18.0f, 18.0f)
                        pathBuilder.horizontalLineTo(6.0f)
                        // Relative steps continue from the current point. From (18, 18),
                        // horizontalLineTo(6) reaches (6, 18), lineToRelative(5, -6.67) reaches
                        // (11, 11.33), verticalLineTo(6) reaches (11, 6) and
                        // horizontalLineToRelative(2) ends at (13, 6).
                        pathBuilder.lineToRelative(5.0f, -6.67f)
                        pathBuilder.verticalLineTo(6.0f)
                        pathBuilder.horizontalLineToRelative(2.0f)
                        // moveTo begins a new subpath; the commands recorded before it remain part
                        // of the same path data.
                        pathBuilder.moveTo(15.96f, 4.0f)
                        pathBuilder.horizontalLineTo(8.04f)
                        pathBuilder.curveTo(7.62f, 4.0f, 7.39f, 4.48f, 7.65f, 4.81f)
                        pathBuilder.lineTo(9.0f, 6.5f)
                        pathBuilder.verticalLineToRelative(4.17f)
                        pathBuilder.lineTo(3.2f, 18.4f)
                        pathBuilder.curveTo(2.71f, 19.06f, 3.18f, 20.0f, 4.0f, 20.0f)
                        pathBuilder.horizontalLineToRelative(16.0f)
                        pathBuilder.curveToRelative(0.82f, 0.0f, 1.29f, -0.94f, 0.8f, -1.6f)
                        pathBuilder.lineTo(15.0f, 10.67f)
                        pathBuilder.verticalLineTo(6.5f)
                        pathBuilder.lineToRelative(1.35f, -1.69f)
                        pathBuilder.curveTo(16.61f, 4.48f, 16.38f, 4.0f, 15.96f, 4.0f)
                        pathBuilder.lineTo(15.96f, 4.0f)
                        pathBuilder.close()
                        // Adds all recorded commands as one path filled with solid black. Paths
                        // must be added before build(), and the builder is not used again
                        // afterwards.
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, color, 1.0f,
                            2, 1.0f)
                        vector = builder.build()
                        // The field is written only after build() returns. If building throws, the
                        // field stays null and the next composition builds the vector again.
                        Trace._science = vector
                    }
                    // Passes the vector and the composer to Room.LandadexIcon__UE9MAk, with null
                    // or zero for the other arguments. Branches 2, 3, 5, 28 and the else branch
                    // make the same call with different vectors.
                    Room.LandadexIcon__UE9MAk(vector, null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
            2 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Built once, then cached for later compositions
                    var vector: ImageVector? = Dimension._psychology
                    // Dimension._psychology plays the same role for this branch that
                    // Trace._science plays for branch 1; the two caches are independent of each
                    // other.
                    if (vector == null) {
                        val builder = ImageVector.Builder("Outlined.Psychology", 24.0f, 24.0f,
                            24.0f, 24.0f, 0L, 0, false, 96)
                        val emptyPath = VectorKt.EmptyPath
                        val black = Color.Black
                        val color = SolidColor(black)
                        // The first path's builder comes from this helper call, and every
                        // pathBuilder call up to its first close() extends it.
                        val pathBuilder = `CursorUtil$$ExternalSyntheticOutline0`.`m$1`(15.82f, 7.22f, -1.0f,
                            0.4f)
                        pathBuilder.curveToRelative(-0.21f, -0.16f, -0.43f, -0.29f, -0.67f, -0.39f)
                        pathBuilder.lineTo(14.0f, 6.17f)
                        pathBuilder.curveTo(13.98f, 6.07f, 13.9f, 6.0f, 13.8f, 6.0f)
                        pathBuilder.horizontalLineToRelative(-1.6f)
                        pathBuilder.curveToRelative(-0.1f, 0.0f, -0.18f, 0.07f, -0.19f, 0.17f)
                        pathBuilder.lineToRelative(-0.15f, 1.06f)
                        pathBuilder.curveToRelative(-0.24f, 0.1f, -0.47f, 0.23f, -0.67f, 0.39f)
                        pathBuilder.lineToRelative(-1.0f, -0.4f)
                        pathBuilder.curveToRelative(-0.09f, -0.03f, -0.2f, 0.0f, -0.24f, 0.09f)
                        pathBuilder.lineToRelative(-0.8f, 1.38f)
                        pathBuilder.curveToRelative(-0.05f, 0.09f, -0.03f, 0.2f, 0.05f, 0.26f)
                        pathBuilder.lineToRelative(0.85f, 0.66f)
                        pathBuilder.curveTo(10.02f, 9.73f, 10.0f, 9.87f, 10.0f, 10.0f)
                        pathBuilder.curveToRelative(0.0f, 0.13f, 0.01f, 0.26f, 0.03f, 0.39f)
                        pathBuilder.lineToRelative(-0.84f, 0.66f)
                        pathBuilder.curveToRelative(-0.08f, 0.06f, -0.1f, 0.17f, -0.05f, 0.25f)
                        pathBuilder.lineToRelative(0.8f, 1.39f)
                        pathBuilder.curveToRelative(0.05f, 0.09f, 0.15f, 0.12f, 0.25f, 0.09f)
                        pathBuilder.lineToRelative(0.99f, -0.4f)
                        pathBuilder.curveToRelative(0.21f, 0.16f, 0.43f, 0.29f, 0.68f, 0.39f)
                        pathBuilder.lineTo(12.0f, 13.83f)
                        pathBuilder.curveToRelative(0.02f, 0.1f, 0.1f, 0.17f, 0.2f, 0.17f)
                        pathBuilder.horizontalLineToRelative(1.6f)
                        pathBuilder.curveToRelative(0.1f, 0.0f, 0.18f, -0.07f, 0.2f, -0.17f)
                        pathBuilder.lineToRelative(0.15f, -1.06f)
                        pathBuilder.curveToRelative(0.24f, -0.1f, 0.47f, -0.23f, 0.67f, -0.39f)
                        pathBuilder.lineToRelative(0.99f, 0.4f)
                        pathBuilder.curveToRelative(0.09f, 0.04f, 0.2f, 0.0f, 0.24f, -0.09f)
                        pathBuilder.lineToRelative(0.8f, -1.39f)
                        pathBuilder.curveToRelative(0.05f, -0.09f, 0.03f, -0.19f, -0.05f, -0.25f)
                        pathBuilder.lineToRelative(-0.83f, -0.66f)
                        pathBuilder.curveTo(15.99f, 10.26f, 16.0f, 10.13f, 16.0f, 10.0f)
                        pathBuilder.curveToRelative(0.0f, -0.14f, -0.01f, -0.27f, -0.03f, -0.39f)
                        pathBuilder.lineToRelative(0.85f, -0.66f)
                        pathBuilder.curveToRelative(0.08f, -0.06f, 0.1f, -0.17f, 0.05f, -0.26f)
                        pathBuilder.lineToRelative(-0.8f, -1.38f)
                        pathBuilder.curveTo(16.02f, 7.22f, 15.91f, 7.19f, 15.82f, 7.22f)
                        // close() ends the outer outline, and the moveTo that follows starts an
                        // inner subpath in the same path.
                        pathBuilder.close()
                        pathBuilder.moveTo(13.0f, 11.43f)
                        pathBuilder.curveToRelative(-0.79f, 0.0f, -1.43f, -0.64f, -1.43f, -1.43f)
                        // reflectiveCurveTo mirrors the previous curve's second control point
                        // about the current point to get its own first control point, so these
                        // three calls continue the preceding curve without a corner.
                        pathBuilder.reflectiveCurveTo(12.21f, 8.57f, 13.0f, 8.57f)
                        pathBuilder.reflectiveCurveToRelative(1.43f, 0.64f, 1.43f, 1.43f)
                        pathBuilder.reflectiveCurveTo(13.79f, 11.43f, 13.0f, 11.43f)
                        pathBuilder.close()
                        // The first path goes into the vector before the second one, so the second
                        // path draws over it wherever they overlap.
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, color, 1.0f,
                            2, 1.0f)
                        // The second path gets its own SolidColor, built from the same black as
                        // the first.
                        val secondColor = SolidColor(black)
                        // The second path starts from a separate builder, so nothing recorded in
                        // pathBuilder carries over.
                        val secondPathBuilder = `Scale$$ExternalSyntheticOutline0`.m(19.94f, 9.06f)
                        secondPathBuilder.curveToRelative(-0.43f, -3.27f, -3.23f, -5.86f, -6.53f, -6.05f)
                        secondPathBuilder.curveTo(13.27f, 3.0f, 13.14f, 3.0f, 13.0f, 3.0f)
                        secondPathBuilder.curveTo(9.47f, 3.0f, 6.57f, 5.61f, 6.08f, 9.0f)
                        secondPathBuilder.lineToRelative(-1.93f, 3.48f)
                        secondPathBuilder.curveTo(3.74f, 13.14f, 4.22f, 14.0f, 5.0f, 14.0f)
                        secondPathBuilder.horizontalLineToRelative(1.0f)
                        secondPathBuilder.verticalLineToRelative(2.0f)
                        secondPathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        secondPathBuilder.horizontalLineToRelative(1.0f)
                        secondPathBuilder.verticalLineToRelative(3.0f)
                        secondPathBuilder.horizontalLineToRelative(7.0f)
                        secondPathBuilder.verticalLineToRelative(-4.68f)
                        secondPathBuilder.curveTo(18.62f, 15.07f, 20.35f, 12.24f, 19.94f, 9.06f)
                        // This helper receives secondPathBuilder itself and appends to it, so the
                        // calls after it continue from wherever it leaves the current point.
                        `CursorUtil$$ExternalSyntheticOutline0`.`m$4`(secondPathBuilder, 14.89f, 14.63f, 14.0f, 15.05f)
                        secondPathBuilder.verticalLineTo(19.0f)
                        secondPathBuilder.horizontalLineToRelative(-3.0f)
                        secondPathBuilder.verticalLineToRelative(-3.0f)
                        secondPathBuilder.horizontalLineTo(8.0f)
                        secondPathBuilder.verticalLineToRelative(-4.0f)
                        secondPathBuilder.horizontalLineTo(6.7f)
                        secondPathBuilder.lineToRelative(1.33f, -2.33f)
                        secondPathBuilder.curveTo(8.21f, 7.06f, 10.35f, 5.0f, 13.0f, 5.0f)
                        secondPathBuilder.curveToRelative(2.76f, 0.0f, 5.0f, 2.24f, 5.0f, 5.0f)
                        secondPathBuilder.curveTo(18.0f, 12.09f, 16.71f, 13.88f, 14.89f, 14.63f)
                        secondPathBuilder.close()
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, secondPathBuilder.namesAndValues,
                            secondColor, 1.0f, 2, 1.0f)
                        vector = builder.build()
                        // As in branch 1, the cache is written only after build() succeeds.
                        Dimension._psychology = vector
                    }
                    Room.LandadexIcon__UE9MAk(vector, null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
            3 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Makes the same icon call as branch 1, but the vector comes from
                    // SQLite.getLayersClear() and this branch keeps no cache of its own.
                    Room.LandadexIcon__UE9MAk(SQLite.getLayersClear(), null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
            4 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Unlike branch 0, this delete icon passes a translated description from
                    // R.string.delete and tints with the scheme's error color.
                    IconKt.Icon_ww6aTOc(OperationKt.getDelete(),
                        DBUtil.stringResource(R.string.delete, p1), null,
                        (p1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error, p1, 0, 4)
                }
            }
            5 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Used by AppearanceTabContent lambda_1. Same chevron as branch 0, but drawn
                    // through Room.LandadexIcon__UE9MAk with no tint passed from here.
                    Room.LandadexIcon__UE9MAk(DecodeUtils.getChevronRight(), null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
            6 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Passes 0 and the composer straight to Room.AppIconSection; this branch adds
                    // no layout of its own.
                    Room.AppIconSection(0, p1)
                }
            }
            7 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Used by ColorPickerComponents lambda_1: label in the color read from
                    // LandadexDialogKt.LocalDialogSecondaryTextColor.
                    TextKt.Text_Nvy7gAk(DBUtil.stringResource(R.string.landadex_hex_color, p1),
                        null, (p1.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value, 0L,
                        null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 262138)
                }
            }
            8 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // A literal format hint rather than a string resource, so it reads the same in
                    // every locale. The color is the dialog's secondary text color with alpha 0.6,
                    // so it is more transparent than the label in branch 7.
                    TextKt.Text_Nvy7gAk("#RRGGBB", null,
                        Color.`copy_wmQWz5c$default`(0.6f,
                            (p1.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value), 0L, null,
                        null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 6, 0, 262138)
                }
            }
            9 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                }
            }
            10 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Reads its label from R.string.landadex_appearance_search and uses the same
                    // secondary text color as the icon in branch 11.
                    TextKt.Text_Nvy7gAk(DBUtil.stringResource(R.string.landadex_appearance_search, p1),
                        null, (p1.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value,
                        0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 0, 0, 262138)
                }
            }
            11 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // The search icon has a null content description and is tinted with the same
                    // LocalDialogSecondaryTextColor as branch 10.
                    IconKt.Icon_ww6aTOc(WorkManager.getSearch(), null, null,
                        (p1.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value, p1, 48, 4)
                }
            }
            12 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Clear search is a literal description; the other icon descriptions in this
                    // class that are not null come from string resources.
                    IconKt.Icon_ww6aTOc(_Bitmaps.getClose(), "Clear search", null,
                        (p1.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value, p1, 48, 4)
                }
            }
            13 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Restore icon described by the translated reset string. It is tinted with
                    // LocalDialogTextColor rather than the secondary color that branches 7, 8, 10,
                    // 11 and 12 use.
                    IconKt.Icon_ww6aTOc(SQLite.getRestore(),
                        DBUtil.stringResource(R.string.reset, p1), null,
                        (p1.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value, p1, 0, 4)
                }
            }
            14 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Fixed literal path text with no color or style passed, so it is not
                    // translated and takes its look from Text.
                    TextKt.Text_Nvy7gAk("/storage/emulated/0/header", null, 0L, 0L, null, null, null, 0L, null, 0L,
                        0, false, 0, 0, null, p1, 6, 0, 262142)
                }
            }
            15 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Branches 15, 19 and 22 emit the same icon: a 20 by 20 clear icon described
                    // by the reset string and tinted with LocalDialogTextColor at alpha 0.7.
                    // Changing one of them without the others makes the dialogs that use them
                    // differ.
                    val clear: ImageVector = Dimension.getClear()
                    val description = DBUtil.stringResource(R.string.reset, p1)
                    val tint = Color.`copy_wmQWz5c$default`(0.7f,
                        (p1.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value)
                    IconKt.Icon_ww6aTOc(clear, description, SizeKt.size_3ABfNKs(companion, 20f), tint, p1, 384, 0)
                }
            }
            16 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Branches 16 and 23 are identical: a 20 by 20 folder icon described by
                    // R.string.landadex_patch_option_pick_folder, with the same 0.7-alpha tint as
                    // the clear icons.
                    val folderOpen: ImageVector = OperationKt.getFolderOpen()
                    val description = DBUtil.stringResource(R.string.landadex_patch_option_pick_folder, p1)
                    val tint = Color.`copy_wmQWz5c$default`(0.7f,
                        (p1.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value)
                    IconKt.Icon_ww6aTOc(folderOpen, description, SizeKt.size_3ABfNKs(companion, 20f), tint, p1, 384, 0)
                }
            }
            17 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Branches 17, 18, 20 and 24 follow one pattern and differ only in their
                    // string resource. Each shows a translated label with no color or style
                    // passed.
                    TextKt.Text_Nvy7gAk(DBUtil.stringResource(R.string.landadex_patch_options_custom_branding_app_name,
                        p1), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 0, 0,
                        262142)
                }
            }
            18 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Hint counterpart of branch 17, read from the app name hint resource.
                    TextKt.Text_Nvy7gAk(DBUtil.stringResource(R.string.landadex_patch_options_custom_branding_app_name_hint,
                        p1), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 0, 0,
                        262142)
                }
            }
            19 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    val clear: ImageVector = Dimension.getClear()
                    val description = DBUtil.stringResource(R.string.reset, p1)
                    val tint = Color.`copy_wmQWz5c$default`(0.7f,
                        (p1.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value)
                    IconKt.Icon_ww6aTOc(clear, description, SizeKt.size_3ABfNKs(companion, 20f), tint, p1, 384, 0)
                }
            }
            20 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    TextKt.Text_Nvy7gAk(DBUtil.stringResource(R.string.landadex_patch_options_custom_branding_custom_icon,
                        p1), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 0, 0,
                        262142)
                }
            }
            21 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Second fixed literal path; its call has the same shape as the one in branch
                    // 14.
                    TextKt.Text_Nvy7gAk("/storage/emulated/0/icons", null, 0L, 0L, null, null, null, 0L, null, 0L,
                        0, false, 0, 0, null, p1, 6, 0, 262142)
                }
            }
            22 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Same clear icon as branches 15 and 19; keep all three in step.
                    val clear: ImageVector = Dimension.getClear()
                    val description = DBUtil.stringResource(R.string.reset, p1)
                    val tint = Color.`copy_wmQWz5c$default`(0.7f,
                        (p1.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value)
                    IconKt.Icon_ww6aTOc(clear, description, SizeKt.size_3ABfNKs(companion, 20f), tint, p1, 384, 0)
                }
            }
            23 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Same folder icon as branch 16.
                    val folderOpen: ImageVector = OperationKt.getFolderOpen()
                    val description = DBUtil.stringResource(R.string.landadex_patch_option_pick_folder, p1)
                    val tint = Color.`copy_wmQWz5c$default`(0.7f,
                        (p1.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value)
                    IconKt.Icon_ww6aTOc(folderOpen, description, SizeKt.size_3ABfNKs(companion, 20f), tint, p1, 384, 0)
                }
            }
            24 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // The custom header label completes the set of translated branding labels that
                    // begins in branch 17.
                    TextKt.Text_Nvy7gAk(DBUtil.stringResource(R.string.landadex_patch_options_custom_header,
                        p1), null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p1, 0, 0,
                        262142)
                }
            }
            25 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // One value serves as both the row's outer padding and the gap between its
                    // children. The text therefore starts 12 + 20 + 12 = 44 units from the row's
                    // start edge: the padding, then the 20-unit icon, then the gap.
                    val spacing = 12f
                    val paddedModifier = OffsetKt.padding_3ABfNKs(companion, spacing)
                    // The measure policy spaces children by 12 and centres them vertically. It is
                    // built before the node opens because set_impl writes it onto that node right
                    // afterwards.
                    val measurePolicy = RowKt.rowMeasurePolicy(Arrangement.spacedBy_0680j_4(spacing),
                        Alignment.Companion.CenterVertically, p1, 54)
                    // The key hash, composition locals and modifier are gathered before
                    // startReusableNode so that they can be written onto the node as soon as it is
                    // created or reused.
                    val keyHash = p1.compositeKeyHashCode.hashCode()
                    val localMap = p1.currentCompositionLocalScope()
                    val materializedModifier = AbsoluteAlignment.materializeModifier(p1, paddedModifier)
                    val nodeConstructor = ComposeUiNode.Companion.Constructor_2

                    // Inlined Row layout node
                    p1.startReusableNode()
                    // createNode runs only while the composer is inserting, which is the first
                    // composition of this group. On later compositions the existing node is reused
                    // instead.
                    if (p1.inserting) {
                        p1.createNode(nodeConstructor)
                    } else {
                        p1.useNode()
                    }
                    Updater.set_impl(p1, measurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    Updater.set_impl(p1, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    // Uses init_impl rather than set_impl. Compose's Updater.init applies its
                    // value only when the node is first inserted, while set_impl updates the node
                    // whenever the value changes.
                    Updater.init_impl(p1, keyHash, ComposeUiNode.Companion.SetCompositeKeyHash)
                    Updater.reconcile_impl(p1, ComposeUiNode.Companion.ApplyOnDeactivatedNodeAssertion)
                    Updater.set_impl(p1, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // The children are emitted between the node setup above and p1.end(true)
                    // below, and that order is what places the icon and the text inside this row.
                    val info: ImageVector = DecodeUtils.getInfo()
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    val tertiary = (p1.consume(colorSchemeLocal) as ColorScheme).tertiary
                    // Info icon, 20 by 20, with no description, tinted with the scheme's tertiary
                    // color.
                    IconKt.Icon_ww6aTOc(info, null, SizeKt.size_3ABfNKs(companion, 20f), tertiary, p1, 432, 0)
                    val text = DBUtil.stringResource(R.string.landadex_patch_options_waiting_for_source, p1)
                    val bodyMedium: TextStyle = (p1.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    // The text uses the bodyMedium style and the onSurfaceVariant color, both read
                    // from composition locals each time this branch runs.
                    TextKt.Text_Nvy7gAk(text, null, (p1.consume(colorSchemeLocal) as ColorScheme).onSurfaceVariant, 0L,
                        null, null, null, 0L, null, 0L, 0, false, 0, 0, bodyMedium, p1, 0, 0, 131066)
                    // Closes the node opened by startReusableNode. Without it, the composer's
                    // groups would be left unbalanced and later emits would nest inside this row.
                    p1.end(true)
                }
            }
            26 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Retry icon with a literal description, tinted with the scheme's primary
                    // color.
                    IconKt.Icon_ww6aTOc(_Collections.getRefresh(), "Retry", null,
                        (p1.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, p1, 48, 4)
                }
            }
            27 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Fills all available space with a linear gradient. Its colors are listed as
                    // primaryContainer then secondaryContainer, so swapping the two list entries
                    // reverses the gradient.
                    val fillElement: FillElement = SizeKt.FillWholeMaxSize
                    val colorSchemeLocal = ColorSchemeKt.LocalColorScheme
                    val primaryContainer = (p1.consume(colorSchemeLocal) as ColorScheme).primaryContainer
                    val secondaryContainer = (p1.consume(colorSchemeLocal) as ColorScheme).secondaryContainer
                    val colors = listOf(Color(primaryContainer), Color(secondaryContainer))
                    // The Box has no children; its gradient background is its only output.
                    BoxKt.Box(ImageKt.`background$default`(fillElement,
                        LinearGradient(colors, null, 0L, 9187343241974906880L), null, 6), p1, 0)
                }
            }
            28 -> {
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    // Passes the Trace.getMemory() vector through the shared icon call.
                    Room.LandadexIcon__UE9MAk(Trace.getMemory(), null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
            else -> {
                // Reached by any classId not listed above. The companion builds only one such
                // instance, INSTANCE$29, so the key vector from StringUtil.getKey() is what
                // classId 29 draws.
                p1 as ComposerImpl
                p2 as Number
                if (p2.toInt() and 0b0011 == 0b0010 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    Room.LandadexIcon__UE9MAk(StringUtil.getKey(), null, 0.0f, 0L, null, p1, 0, 30)
                }
            }
        }
        return Unit
    }

    /**
     * Creates one instance for each classId from 0 to 29: INSTANCE has classId 0 and INSTANCE$n
     * has classId n. The holder fields in this package read these instances rather than
     * constructing their own.
     */
    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$AboutSectionKt$lambda_1$1`(0)
        @JvmField
        val `INSTANCE$1` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(1)
        @JvmField
        val `INSTANCE$2` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(2)
        @JvmField
        val `INSTANCE$3` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(3)
        @JvmField
        val `INSTANCE$4` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(4)
        @JvmField
        val `INSTANCE$5` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(5)
        @JvmField
        val `INSTANCE$6` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(6)
        @JvmField
        val `INSTANCE$7` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(7)
        @JvmField
        val `INSTANCE$8` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(8)
        @JvmField
        val `INSTANCE$9` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(9)
        @JvmField
        val `INSTANCE$10` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(10)
        @JvmField
        val `INSTANCE$11` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(11)
        @JvmField
        val `INSTANCE$12` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(12)
        @JvmField
        val `INSTANCE$13` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(13)
        @JvmField
        val `INSTANCE$14` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(14)
        @JvmField
        val `INSTANCE$15` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(15)
        @JvmField
        val `INSTANCE$16` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(16)
        @JvmField
        val `INSTANCE$17` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(17)
        @JvmField
        val `INSTANCE$18` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(18)
        @JvmField
        val `INSTANCE$19` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(19)
        @JvmField
        val `INSTANCE$20` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(20)
        @JvmField
        val `INSTANCE$21` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(21)
        @JvmField
        val `INSTANCE$22` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(22)
        @JvmField
        val `INSTANCE$23` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(23)
        @JvmField
        val `INSTANCE$24` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(24)
        @JvmField
        val `INSTANCE$25` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(25)
        @JvmField
        val `INSTANCE$26` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(26)
        @JvmField
        val `INSTANCE$27` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(27)
        @JvmField
        val `INSTANCE$28` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(28)
        @JvmField
        val `INSTANCE$29` = `ComposableSingletons$AboutSectionKt$lambda_1$1`(29)
    }
}
