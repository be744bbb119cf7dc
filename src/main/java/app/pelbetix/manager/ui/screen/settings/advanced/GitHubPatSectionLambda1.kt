/*
 * Draws the fixed pieces of the advanced settings screens: icons, labels, sample paths and a
 * waiting-for-source row. One Function2 class carries fourteen bodies, and its companion creates
 * one instance for each classId from 0 to 13. The ComposableSingletons holders wrap those
 * instances with composableLambdaInstance, so Compose calls invoke with the current Composer and a
 * changed bitmask. Each branch runs the same skip test before emitting its content, and every call
 * returns Unit. Instances 0–4 back the GitHub token section, 5–11 the patch options dialogs and
 * 12–13 the patch options section.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathData
import androidx.compose.ui.unit.dp
import androidx.room.Room
import androidx.sqlite.SQLite
import androidx.tracing.Trace
import app.landadex.manager.R
import app.pelbetix.manager.ui.screen.shared.LocalDialogTextColor
import app.pelbetix.manager.ui.screen.shared.LandadexIcon
import coil.util._Bitmaps
import com.google.common.collect.Lists
import io.ktor.util.stringResource

// One class serves several composable singletons; classId selects which body runs.
class `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(private val classId: Int) : Function2<Any?, Any?, Any?> {
    /**
     * p1 must be the Composer and p2 the changed flags as an Int. Any other types throw
     * ClassCastException at the casts below, so callers must keep that argument order.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // classId is fixed at construction, so a given instance always takes the same branch. The
        // value 13 and any value outside 0–12, negatives included, land in the else branch.
        when (classId) {
            0 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                // The low two bits of changed decide skipping: the body is skipped only when they
                // equal 2 and the composer allows skipping. For example, changed = 2 gives 2 and 3
                // = 2, so a skipping composer jumps to the group end. With changed = 0 or 3 the
                // result is not 2, so the body always runs.
                if (changed and 3 != 2 || !composer.skipping) {
                    // The elvis check runs the builder only while _Bitmaps._vpnKey is null, and
                    // also writes the result back there. The default size is 24dp over a 24-unit
                    // viewport, so one path unit is one dp at default size.
                    LandadexIcon(
                        // The icon is built once and cached
                        imageVector = _Bitmaps._vpnKey ?: ImageVector.Builder(
                            name = "Outlined.VpnKey",
                            defaultWidth = 24.0f.dp,
                            defaultHeight = 24.0f.dp,
                            viewportWidth = 24.0f,
                            viewportHeight = 24.0f
                        ).apply {
                            // The path is filled black and made of four closed subpaths, each
                            // ended by close(), with coordinates in the 24-unit viewport.
                            addPath(
                                pathData = PathData {
                                    // Outer outline, traced: from (22,19) the relative steps reach
                                    // (16,19), (16,15) and (13.32,15). The curves then pass
                                    // through (7,19), (0,12), (7,5) and (13.32,9). lineTo(24,9)
                                    // follows, then (24,15), (22,15) and back to (22,19). The
                                    // contour spans x 0–24 and y 5–19 and winds clockwise on
                                    // screen.
                                    moveTo(22.0f, 19.0f)
                                    horizontalLineToRelative(-6.0f)
                                    verticalLineToRelative(-4.0f)
                                    horizontalLineToRelative(-2.68f)
                                    curveToRelative(-1.14f, 2.42f, -3.6f, 4.0f, -6.32f, 4.0f)
                                    curveToRelative(-3.86f, 0.0f, -7.0f, -3.14f, -7.0f, -7.0f)
                                    reflectiveCurveToRelative(3.14f, -7.0f, 7.0f, -7.0f)
                                    curveToRelative(2.72f, 0.0f, 5.17f, 1.58f, 6.32f, 4.0f)
                                    lineTo(24.0f, 9.0f)
                                    verticalLineToRelative(6.0f)
                                    horizontalLineToRelative(-2.0f)
                                    verticalLineToRelative(4.0f)
                                    close()
                                    // Inner contour, two units inside the outer one: it runs
                                    // (18,17), (20,17), (20,13), (22,13), (22,11), (11.94,11) and
                                    // (11.71,10.33), then arcs through (7,7), (2,12) and (7,17) to
                                    // (11.71,13.67), (11.94,13) and (18,13), and returns to
                                    // (18,17). It winds counter-clockwise, against the outer
                                    // contour, so under the default non-zero fill the area inside
                                    // it stays empty and a two-unit band remains.
                                    moveTo(18.0f, 17.0f)
                                    horizontalLineToRelative(2.0f)
                                    verticalLineToRelative(-4.0f)
                                    horizontalLineToRelative(2.0f)
                                    verticalLineToRelative(-2.0f)
                                    lineTo(11.94f, 11.0f)
                                    lineToRelative(-0.23f, -0.67f)
                                    curveTo(11.01f, 8.34f, 9.11f, 7.0f, 7.0f, 7.0f)
                                    curveToRelative(-2.76f, 0.0f, -5.0f, 2.24f, -5.0f, 5.0f)
                                    reflectiveCurveToRelative(2.24f, 5.0f, 5.0f, 5.0f)
                                    curveToRelative(2.11f, 0.0f, 4.01f, -1.34f, 4.71f, -3.33f)
                                    lineToRelative(0.23f, -0.67f)
                                    lineTo(18.0f, 13.0f)
                                    verticalLineToRelative(4.0f)
                                    close()
                                    // A circle of radius 3 centred on (7,12), drawn as four
                                    // quarter curves from (7,15) through (4,12), (7,9) and
                                    // (10,12). It winds clockwise like the outer outline, so it is
                                    // filled inside the empty interior.
                                    moveTo(7.0f, 15.0f)
                                    curveToRelative(-1.65f, 0.0f, -3.0f, -1.35f, -3.0f, -3.0f)
                                    reflectiveCurveToRelative(1.35f, -3.0f, 3.0f, -3.0f)
                                    reflectiveCurveToRelative(3.0f, 1.35f, 3.0f, 3.0f)
                                    reflectiveCurveToRelative(-1.35f, 3.0f, -3.0f, 3.0f)
                                    close()
                                    // A circle of radius 1 on the same centre, from (7,11) through
                                    // (6,12), (7,13) and (8,12). It winds against the radius 3
                                    // circle, so its area is cut out, leaving a ring from radius 1
                                    // to 3.
                                    moveTo(7.0f, 11.0f)
                                    curveToRelative(-0.55f, 0.0f, -1.0f, 0.45f, -1.0f, 1.0f)
                                    reflectiveCurveToRelative(0.45f, 1.0f, 1.0f, 1.0f)
                                    reflectiveCurveToRelative(1.0f, -0.45f, 1.0f, -1.0f)
                                    reflectiveCurveToRelative(-0.45f, -1.0f, -1.0f, -1.0f)
                                    close()
                                }, fill = SolidColor(Color.Black),
                                strokeLineWidth = 1.0f,
                                strokeLineJoin = StrokeJoin.Bevel,
                                strokeLineMiter = 1.0f
                            )
                        }.build().also { _Bitmaps._vpnKey = it }
                    )
                } else composer.skipToGroupEnd()
            }

            1 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Title label read from R.string.settings_advanced_github_pat.
                    Text(
                        text = stringResource(R.string.settings_advanced_github_pat)
                    )
                } else composer.skipToGroupEnd()
            }

            2 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // A fixed literal rather than a string resource, so the same text shows in
                    // every locale.
                    Text(
                        text = "ghp_xxxxxxxxxxxxxxx"
                    )
                } else composer.skipToGroupEnd()
            }

            3 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // contentDescription is null, so accessibility services treat the icon as
                    // decorative. The tint is the current LocalDialogTextColor at 0.7 alpha,
                    // dimmer than the full-colour icons in branches 4 and 5.
                    Icon(
                        imageVector = SQLite.getKey(),
                        contentDescription = null,
                        tint = LocalDialogTextColor.current.copy(alpha = 0.7f)
                    )
                } else composer.skipToGroupEnd()
            }

            4 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // No contentDescription is passed, and the tint is the full
                    // LocalDialogTextColor, read at composition time.
                    LandadexIcon(
                        imageVector = Trace.getUpload(),
                        tint = LocalDialogTextColor.current
                    )
                } else composer.skipToGroupEnd()
            }

            5 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // Unlike branch 3, this icon carries a description from R.string.reset, so
                    // accessibility services announce it.
                    Icon(
                        imageVector = Room.getRestore(),
                        contentDescription = stringResource(R.string.reset),
                        tint = LocalDialogTextColor.current
                    )
                } else composer.skipToGroupEnd()
            }

            // Branches 6 to 11 are plain labels for the patch options dialogs. Branches 6, 7, 8
            // and 10 read string resources, while 9 and 11 show fixed storage paths as literals.
            6 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    Text(
                        text = stringResource(R.string.settings_advanced_patch_options_custom_branding_app_name)
                    )
                } else composer.skipToGroupEnd()
            }

            7 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    Text(
                        text = stringResource(R.string.settings_advanced_patch_options_custom_branding_app_name_hint)
                    )
                } else composer.skipToGroupEnd()
            }

            8 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    Text(
                        text = stringResource(R.string.settings_advanced_patch_options_custom_branding_custom_icon)
                    )
                } else composer.skipToGroupEnd()
            }

            9 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // A literal path, so it is not localised and does not change with the device's
                    // storage layout.
                    Text(
                        text = "/storage/emulated/0/icons"
                    )
                } else composer.skipToGroupEnd()
            }

            10 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    Text(
                        text = stringResource(R.string.settings_advanced_patch_options_custom_header)
                    )
                } else composer.skipToGroupEnd()
            }

            11 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    Text(
                        text = "/storage/emulated/0/header"
                    )
                } else composer.skipToGroupEnd()
            }

            12 -> {
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // 12dp padding on every side plus 12dp between children. CenterVertically
                    // lines the 20dp icon up with the middle of the text.
                    Row(
                        modifier = Modifier.Companion.padding(all = 12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Decorative info icon, with a null description, in the theme's tertiary
                        // colour.
                        Icon(
                            imageVector = Lists.getInfo(),
                            contentDescription = null,
                            modifier = Modifier.Companion.size(20.dp),
                            tint = MaterialTheme.colorScheme.tertiary
                        )

                        // Message from
                        // R.string.settings_advanced_patch_options_waiting_for_source, set in
                        // bodyMedium and coloured onSurfaceVariant.
                        Text(
                            text = stringResource(R.string.settings_advanced_patch_options_waiting_for_source),
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                } else composer.skipToGroupEnd()
            }

            else -> {
                // Reached for classId 13, which only INSTANCE$13 uses, and for any id outside
                // 0–12.
                val composer = p1 as Composer
                val changed = p2 as Int
                if (changed and 3 != 2 || !composer.skipping) {
                    // The description "Retry" is a literal rather than a string resource, and the
                    // tint is the theme's primary colour.
                    Icon(
                        imageVector = SQLite.getRefresh(),
                        contentDescription = "Retry",
                        tint = MaterialTheme.colorScheme.primary
                    )
                } else composer.skipToGroupEnd()
            }
        }
        // Every branch works through side effects on the Composer, so the result is always Unit.
        return Unit
    }

    /**
     * One shared instance for each classId from 0 to 13: INSTANCE holds 0 and INSTANCE$n holds n.
     * The holder classes pick instances by field name, so renumbering a branch changes what every
     * holder using that field displays.
     */
    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(0)
        @JvmField
        val `INSTANCE$1` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(1)
        @JvmField
        val `INSTANCE$2` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(2)
        @JvmField
        val `INSTANCE$3` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(3)
        @JvmField
        val `INSTANCE$4` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(4)
        @JvmField
        val `INSTANCE$5` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(5)
        @JvmField
        val `INSTANCE$6` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(6)
        @JvmField
        val `INSTANCE$7` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(7)
        @JvmField
        val `INSTANCE$8` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(8)
        @JvmField
        val `INSTANCE$9` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(9)
        @JvmField
        val `INSTANCE$10` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(10)
        @JvmField
        val `INSTANCE$11` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(11)
        @JvmField
        val `INSTANCE$12` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(12)
        @JvmField
        val `INSTANCE$13` = `ComposableSingletons$GitHubPatSectionKt$lambda_1$1`(13)
    }
}
