/*
 * Draws one of six small pieces of content, chosen by classId: a placeholder text or an icon
 * tinted from secondaryColor. Case 0 shows the enter-value placeholder at half alpha, and case 1
 * shows an edit icon at full color. Cases 2 to 4 and the default case show person, key, clear and
 * folder-open icons at 70 percent alpha. The person and clear vectors are built on first use and
 * kept in static fields, so later calls reuse the same ImageVector.
 */
package app.pelbetix.manager.ui.screen.home

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.material3.IconKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.DpKt
import androidx.datastore.preferences.protobuf.Utf8.SafeProcessor
import androidx.sqlite.SQLite
import app.landadex.manager.R
import brut.util.AaptManager
import brut.util.BrutIO
import io.ktor.util.TextKt
import okhttp3.Headers

/**
 * Small composable contents (placeholder text and icons) tinted with [secondaryColor];
 * [classId] selects which one is drawn.
 */
class `SourceManagementDialogsKt$RenameBundleDialog$2$1$2`(
    val secondaryColor: Long,
    val classId: Int
) : Function2<Any?, Any?, Any> {

    /**
     * classId is fixed at construction, so one instance always draws the same content. Any value
     * outside 0 to 4 falls through to the folder-open case. Every branch casts o1 to the composer
     * and o2 to the changed flags, and returns Unit.
     */
    override fun invoke(o1: Any?, o2: Any?): Any {
        when (classId) {
            0 -> {
                val impl = o1 as ComposerImpl
                // When the low two bits of the flags are 2 and the composer is skipping, the
                // earlier output is kept and nothing is redrawn. Each case repeats this check.
                if (((o2 as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The placeholder string uses secondaryColor at alpha 0.5, dimmer than the 0.7
                    // used for most of the icons below.
                    androidx.compose.material3.TextKt.Text_Nvy7gAk(
                        TextKt.stringResource(R.string.patch_option_enter_value, impl), null,
                        Color.`copy_wmQWz5c$default`(0.5f, secondaryColor), 0L, null, null, null, 0L, null, 0L, 0,
                        false, 0, 0, null, impl, 0, 0, 262138)
                }
                return Unit
            }
            1 -> {
                val impl = o1 as ComposerImpl
                if (((o2 as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The edit icon has no content description, so accessibility services treat it
                    // as decorative; it keeps secondaryColor at full alpha.
                    IconKt.Icon_ww6aTOc(BrutIO.getEdit(), null, null, secondaryColor, impl, 48, 4)
                }
                return Unit
            }
            2 -> {
                val impl = o1 as ComposerImpl
                if (((o2 as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // Outlined person icon, built once and cached
                    var vector: ImageVector? = AaptManager._person
                    // The vector is built only while the static field is still null, and every
                    // later call reuses the stored instance.
                    if (vector == null) {
                        // The viewport and the default size are both 24 by 24, so one path unit
                        // maps to one dp.
                        val builder = ImageVector.Builder("Outlined.Person", 24.0f, 24.0f,
                            24.0f, 24.0f, 0L, 0, false, 96)
                        // The path is filled black, but Icon applies its tint at draw time, so
                        // this color never shows.
                        val color = SolidColor(Color.Black)
                        val path: Headers.Builder = `Scale$$ExternalSyntheticOutline0`.m(12.0f, 6.0f)
                        path.curveToRelative(1.1f, 0.0f, 2.0f, 0.9f, 2.0f, 2.0f)
                        path.reflectiveCurveToRelative(-0.9f, 2.0f, -2.0f, 2.0f)
                        path.reflectiveCurveToRelative(-2.0f, -0.9f, -2.0f, -2.0f)
                        path.reflectiveCurveToRelative(0.9f, -2.0f, 2.0f, -2.0f)
                        path.moveToRelative(0.0f, 10.0f)
                        path.curveToRelative(2.7f, 0.0f, 5.8f, 1.29f, 6.0f, 2.0f)
                        path.lineTo(6.0f, 18.0f)
                        path.curveToRelative(0.23f, -0.72f, 3.31f, -2.0f, 6.0f, -2.0f)
                        path.moveToRelative(0.0f, -12.0f)
                        path.curveTo(9.79f, 4.0f, 8.0f, 5.79f, 8.0f, 8.0f)
                        path.reflectiveCurveToRelative(1.79f, 4.0f, 4.0f, 4.0f)
                        path.reflectiveCurveToRelative(4.0f, -1.79f, 4.0f, -4.0f)
                        path.reflectiveCurveToRelative(-1.79f, -4.0f, -4.0f, -4.0f)
                        // Closes the first outline; the moveTo that follows starts the second
                        // subpath.
                        path.close()
                        path.moveTo(12.0f, 14.0f)
                        path.curveToRelative(-2.67f, 0.0f, -8.0f, 1.34f, -8.0f, 4.0f)
                        path.verticalLineToRelative(2.0f)
                        path.horizontalLineToRelative(16.0f)
                        path.verticalLineToRelative(-2.0f)
                        path.curveToRelative(0.0f, -2.66f, -5.33f, -4.0f, -8.0f, -4.0f)
                        path.close()
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.namesAndValues, color, 1.0f,
                            2, 1.0f)
                        vector = builder.build()
                        // Stores the built vector so later compositions skip the path
                        // construction.
                        AaptManager._person = vector
                    }
                    // The person icon is drawn at 70 percent of secondaryColor with no content
                    // description.
                    IconKt.Icon_ww6aTOc(vector, null, null, Color.`copy_wmQWz5c$default`(0.7f, secondaryColor), impl, 48, 4)
                }
                return Unit
            }
            3 -> {
                val impl = o1 as ComposerImpl
                if (((o2 as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The key icon uses the same 70 percent tint and also has no description.
                    IconKt.Icon_ww6aTOc(SQLite.getKey(), null, null, Color.`copy_wmQWz5c$default`(0.7f, secondaryColor), impl, 48,
                        4)
                }
                return Unit
            }
            4 -> {
                val impl = o1 as ComposerImpl
                if (((o2 as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // Outlined clear icon, built once and cached
                    var vector: ImageVector? = DpKt._clear
                    if (vector == null) {
                        val builder = ImageVector.Builder("Outlined.Clear", 24.0f, 24.0f, 24.0f,
                            24.0f, 0L, 0, false, 96)
                        val color = SolidColor(Color.Black)
                        val path = Headers.Builder(1)
                        path.moveTo(19.0f, 6.41f)
                        path.lineTo(17.59f, 5.0f)
                        path.lineTo(12.0f, 10.59f)
                        path.lineTo(6.41f, 5.0f)
                        path.lineTo(5.0f, 6.41f)
                        path.lineTo(10.59f, 12.0f)
                        path.lineTo(5.0f, 17.59f)
                        path.lineTo(6.41f, 19.0f)
                        path.lineTo(12.0f, 13.41f)
                        path.lineTo(17.59f, 19.0f)
                        path.lineTo(19.0f, 17.59f)
                        `Scale$$ExternalSyntheticOutline0`.m(path, 13.41f, 12.0f, 19.0f, 6.41f)
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, path.namesAndValues, color, 1.0f,
                            2, 1.0f)
                        vector = builder.build()
                        // Cached in its own static field, following the same pattern as the person
                        // icon.
                        DpKt._clear = vector
                    }
                    // Unlike the earlier icons, the clear icon carries the clear string as its
                    // description, so accessibility services announce it.
                    IconKt.Icon_ww6aTOc(vector, TextKt.stringResource(R.string.clear, impl),
                        null, Color.`copy_wmQWz5c$default`(0.7f, secondaryColor), impl, 0, 4)
                }
                return Unit
            }
            else -> {
                val impl = o1 as ComposerImpl
                if (((o2 as Number).toInt() and 3) == 2 && impl.skipping) {
                    impl.skipToGroupEnd()
                } else {
                    // The default case draws the folder-open icon with the pick-folder string as
                    // its description, also at 70 percent alpha.
                    IconKt.Icon_ww6aTOc(SafeProcessor.getFolderOpen(),
                        TextKt.stringResource(R.string.patch_option_pick_folder, impl), null,
                        Color.`copy_wmQWz5c$default`(0.7f, secondaryColor), impl, 0, 4)
                }
                return Unit
            }
        }
    }
}
