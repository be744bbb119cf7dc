/*
 * Holds three small composable bodies picked by classId, all reading the one errorMessage field.
 * Case 0 wraps a non-null message in a tinted rounded surface, and case 1 shows an open-in-new
 * icon beside the text. Any other value shows the text as a centred, full-width dialog body.
 * Compose passes the composer in p2 and, for cases 1 and 2, the change flags in p3.
 */
package app.pelbetix.manager.ui.screen.patcher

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
import androidx.compose.runtime.internal.Thread_jvmKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import app.pelbetix.manager.ui.screen.`PatcherScreenKt$PatcherScreen$6$4`
import app.pelbetix.manager.ui.screen.shared.LandadexDialogKt
import app.pelbetix.manager.util.UtilKt

class PatcherStatesKtSuccessErrorMessage1(
    val errorMessage: String?,
    val classId: Int
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                val composer = p2 as ComposerImpl
                val message = errorMessage
                // A null message emits nothing, so neither the surface nor its content appears.
                if (message != null) {
                    // Draws a full-width surface with 12 dp rounded corners, coloured with the
                    // theme errorContainer at 0.3 alpha. Its content is a remembered composable
                    // lambda built from the message.
                    SurfaceKt.Surface_T9BRK9s(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f),
                        RoundedCornerShapeKt.RoundedCornerShape_0680j_4(12f),
                        Color.`copy_wmQWz5c$default`(0.3f,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).errorContainer), 0L, 0.0f,
                        0.0f, null,
                        Thread_jvmKt.rememberComposableLambda(-881550338,
                            `PatcherScreenKt$PatcherScreen$6$4`(message, 8), composer), composer, 12582918, 120)
                }
                return Unit
            }
            1 -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                // Skips when the bits under 0x11 equal 16 (unchanged, not forced) and the composer
                // is skipping. Case 0 has no such check and always runs.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The icon has no content description, and an 8 dp gap separates it from the
                    // message text.
                    IconKt.Icon_ww6aTOc(UtilKt.getOpenInNew(), null, null, 0L, composer, 48, 12)
                    SpacerKt.Spacer(composer, SizeKt.width_3ABfNKs(Modifier.Companion, 8f))
                    TextKt.Text_Nvy7gAk(errorMessage, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                        null, composer, 0, 0, 262142)
                }
                return Unit
            }
            else -> {
                val composer = p2 as ComposerImpl
                val changed = (p3 as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val bodyLarge: TextStyle = (composer.consume(TypographyKt.LocalTypography) as Typography).bodyLarge
                    // The colour comes from LocalDialogTextColor, so the message follows the
                    // enclosing dialog's text colour rather than a theme colour.
                    val textColor = (composer.consume(LandadexDialogKt.LocalDialogTextColor) as Color).value
                    val modifier = SizeKt.fillMaxWidth(Modifier.Companion, 1.0f)
                    // TextAlign value 3 is Compose's Center alignment.
                    val align = TextAlign(3)
                    TextKt.Text_Nvy7gAk(errorMessage, modifier, textColor, 0L, null, null, null, 0L, align, 0L, 0,
                        false, 0, 0, bodyLarge, composer, 48, 0, 130040)
                }
                return Unit
            }
        }
    }
}
