/*
 * Draws the inner content of the install action button: a small spinner with an installing or
 * mounting caption while isInstalling is true, otherwise an icon plus an action label chosen from
 * the other flags. The five booleans are captured at construction and only read in invoke, which
 * Compose calls with the composer in p2 and change flags in p3; p1 is not read. Each branch opens
 * a replace group with its own key and closes it with end(false), so every start must stay paired
 * with its end.
 */
package app.pelbetix.manager.ui.screen.patcher

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.SpacerKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.IconKt
import androidx.compose.material3.ProgressIndicatorKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorKt
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.DpKt
import androidx.tracing.Trace
import app.landadex.manager.R
import brut.util.AaptManager
import com.beust.jcommander.FuzzyMap
import io.ktor.util.TextKt

class PatcherStatesKtInstallActionButton2(
    val isInstalling: Boolean,
    val usingMountInstall: Boolean,
    val isInstalled: Boolean,
    val isConflict: Boolean,
    val isError: Boolean
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val composer = p2 as ComposerImpl
        val changed = (p3 as Number).toInt()
        // Skips the body when the bits under 0x11 equal 16 (parameters unchanged, no forced run)
        // and the composer allows skipping. For example, changed 16 with skipping true keeps the
        // old content, while changed 17 redraws it.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val companion = Modifier.Companion
            val installing = isInstalling
            val mount = usingMountInstall
            // Installing overrides every other flag: while it is true, the installed, conflict and
            // error flags are ignored and only usingMountInstall picks the caption.
            if (installing) {
                composer.startReplaceGroup(2087192465)
                // Shows a 24 dp spinner in the theme's onPrimary colour with a 2 dp stroke,
                // followed by a 12 dp gap before the caption.
                ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(SizeKt.size_3ABfNKs(companion, 24f),
                    (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onPrimary, 2f, 0L, 0, 0.0f, composer,
                    390, 56)
                SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 12f))
                // usingMountInstall picks the mounting caption, otherwise the installing one;
                // either is set semi-bold in titleMedium.
                val text = TextKt.stringResource(if (mount) R.string.mounting_ellipsis else R.string.installing_ellipsis, composer)
                val titleMedium: TextStyle = (composer.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                androidx.compose.material3.TextKt.Text_Nvy7gAk(text, null, 0L, 0L, null, FontWeight.SemiBold, null, 0L,
                    null, 0L, 0, false, 0, 0, titleMedium, composer, 1572864, 0, 131006)
                composer.end(false)
            } else {
                composer.startReplaceGroup(2087784906)
                val error = isError
                val conflict = isConflict
                val installed = isInstalled
                val launch: ImageVector
                // Picks the icon in strict priority: installed, then conflict, then error, then
                // mount, then the default. With installed false, conflict false, error true and
                // mount true, the error branch wins and shows the getInstallMobile icon, not the
                // link icon.
                if (installed) {
                    launch = AaptManager.getLaunch()
                } else if (conflict) {
                    // The delete icon lives in the shared static Trace._deleteForever, so only the
                    // first conflict render builds it and later renders reuse the same
                    // ImageVector.
                    val cached = Trace._deleteForever
                    if (cached != null) {
                        launch = cached
                    } else {
                        // Builds the "delete forever" icon once and caches it
                        val builder = ImageVector.Builder("Filled.DeleteForever", 24.0f, 24.0f,
                            24.0f, 24.0f, 0L, 0, false, 96)
                        val emptyPath = VectorKt.EmptyPath
                        val fill = SolidColor(Color.Black)
                        // In the 24 by 24 viewport the path draws an outline starting at (6,19)
                        // with rounded bottom corners, a cross starting at (8.46,11.88) and a top
                        // bar starting at (15.5,4).
                        val pathBuilder = `Scale$$ExternalSyntheticOutline0`.m(6.0f, 19.0f)
                        pathBuilder.curveToRelative(0.0f, 1.1f, 0.9f, 2.0f, 2.0f, 2.0f)
                        pathBuilder.horizontalLineToRelative(8.0f)
                        pathBuilder.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
                        pathBuilder.lineTo(18.0f, 7.0f)
                        `Scale$$ExternalSyntheticOutline0`.m(pathBuilder, 6.0f, 7.0f, 12.0f)
                        pathBuilder.moveTo(8.46f, 11.88f)
                        pathBuilder.lineToRelative(1.41f, -1.41f)
                        pathBuilder.lineTo(12.0f, 12.59f)
                        pathBuilder.lineToRelative(2.12f, -2.12f)
                        pathBuilder.lineToRelative(1.41f, 1.41f)
                        pathBuilder.lineTo(13.41f, 14.0f)
                        pathBuilder.lineToRelative(2.12f, 2.12f)
                        pathBuilder.lineToRelative(-1.41f, 1.41f)
                        pathBuilder.lineTo(12.0f, 15.41f)
                        pathBuilder.lineToRelative(-2.12f, 2.12f)
                        pathBuilder.lineToRelative(-1.41f, -1.41f)
                        pathBuilder.lineTo(10.59f, 14.0f)
                        pathBuilder.lineToRelative(-2.13f, -2.12f)
                        pathBuilder.close()
                        pathBuilder.moveTo(15.5f, 4.0f)
                        pathBuilder.lineToRelative(-1.0f, -1.0f)
                        pathBuilder.horizontalLineToRelative(-5.0f)
                        pathBuilder.lineToRelative(-1.0f, 1.0f)
                        pathBuilder.lineTo(5.0f, 4.0f)
                        pathBuilder.verticalLineToRelative(2.0f)
                        pathBuilder.horizontalLineToRelative(14.0f)
                        pathBuilder.lineTo(19.0f, 4.0f)
                        pathBuilder.close()
                        ImageVector.Builder.`addPath_oIyEayM$default`(builder, pathBuilder.namesAndValues, fill, 1.0f, 2,
                            1.0f)
                        launch = builder.build()
                        // Storing the vector here makes the null check above succeed on every
                        // later conflict render.
                        Trace._deleteForever = launch
                    }
                } else if (error) {
                    launch = FuzzyMap.getInstallMobile()
                } else if (mount) {
                    // Reached only when not installed, not in conflict and not in error, so a
                    // mount install shows the link icon only in the plain ready state.
                    launch = DpKt.getLink()
                } else {
                    launch = FuzzyMap.getInstallMobile()
                }
                // The icon is 24 dp with no content description. The same 12 dp gap as in the
                // spinner branch follows it, so both layouts line up.
                IconKt.Icon_ww6aTOc(launch, null, SizeKt.size_3ABfNKs(companion, 24f), 0L, composer, 432, 8)
                SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(companion, 12f))
                var label: Int
                // Labels follow the icon's priority, except that error and the default share the
                // install label. Error with mount true still reads install, because the mount
                // override requires error to be false.
                if (installed) {
                    label = R.string.open
                } else if (conflict) {
                    label = R.string.uninstall
                } else {
                    label = R.string.install
                    if (!error && mount) {
                        label = R.string.mount
                    }
                }
                val text = TextKt.stringResource(label, composer)
                val titleMedium: TextStyle = (composer.consume(TypographyKt.LocalTypography) as Typography).titleMedium
                androidx.compose.material3.TextKt.Text_Nvy7gAk(text, null, 0L, 0L, null, FontWeight.SemiBold, null, 0L,
                    null, 0L, 0, false, 0, 0, titleMedium, composer, 1572864, 0, 131006)
                composer.end(false)
            }
        }
        return Unit
    }
}
