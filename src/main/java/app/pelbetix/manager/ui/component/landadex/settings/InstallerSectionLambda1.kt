/*
 * Supplies two composable bodies that take a layout scope as p1, the ComposerImpl as p2 and change
 * flags as p3, with classId choosing between them. classId 0 shows the installer action text in
 * the scheme's primary color for a RowScope. Any other classId shows a full-width no-results
 * message for a lazy list item. Both run the same skip check before emitting anything.
 */
package app.pelbetix.manager.ui.component.landadex.settings

import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.room.util.DBUtil

import app.landadex.manager.R
import app.pelbetix.manager.ui.component.landadex.shared.LandadexDialogKt

/**
 * Stateless apart from classId. The companion builds INSTANCE with classId 0 and INSTANCE$1 with
 * classId 1, and the InstallerSection and LanguagePickerDialog holders wrap these instances.
 */
@Suppress("DEPRECATION", "ReplaceGetOrSet", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE")
class `ComposableSingletons$InstallerSectionKt$lambda_1$1`(val classId: Int) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Always returns Unit; the composer receives whatever the selected branch emits.
     */
    override operator fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (classId) {
            0 -> {
                // This branch requires a RowScope receiver; the cast throws ClassCastException for
                // any other scope.
                p1 as RowScope
                p2 as ComposerImpl
                p3 as Number
                // Runs the body unless p3 and 0b10001 equals 0b10000 while the composer is
                // skipping. p3 = 16 gives 16 and 17 = 16, so it skips when skipping is allowed; p3
                // = 17 gives 17 and p3 = 0 gives 0, and both of those draw.
                if (p3.toInt() and 0b10001 != 0b10000 || !p2.skipping) {
                    TextKt.Text_Nvy7gAk(DBUtil.stringResource(R.string.installer_action_open_shizuku, p2), null,
                        (p2.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).primary, 0L,
                        null, null, null, 0L, null, 0L, 0, false, 0, 0, null, p2, 0, 0, 262138)
                } else {
                    p2.skipToGroupEnd()
                }
            }
            else -> {
                // Here the scope must be a LazyItemScopeImpl rather than the RowScope of branch 0;
                // any other scope fails this cast.
                p1 as LazyItemScopeImpl
                p2 as ComposerImpl
                p3 as Number
                if (p3.toInt() and 0b10001 != 0b10000 || !p2.skipping) {
                    val text = DBUtil.stringResource(R.string.landadex_appearance_no_results, p2)
                    val bodyMedium: TextStyle = (p2.consume(TypographyKt.LocalTypography) as Typography).bodyMedium
                    // The message uses bodyMedium and the dialog's secondary text color at alpha
                    // 0.7, so it is dimmer than full-strength text. It spans the item's full width
                    // and receives 32 as a padding value.
                    val color = Color.`copy_wmQWz5c$default`(0.7f,
                        (p2.consume(LandadexDialogKt.LocalDialogSecondaryTextColor) as Color).value)
                    TextKt.Text_Nvy7gAk(text,
                        OffsetKt.`padding_VpY3zN4$default`(SizeKt.fillMaxWidth(Modifier.Companion, 1.0f),
                            0.0f, 32f, 1), color, 0L, null, null, null, 0L, TextAlign(3), 0L, 0, false, 0, 0,
                        bodyMedium, p2, 48, 0, 130040)
                } else {
                    p2.skipToGroupEnd()
                }
            }
        }
        return Unit
    }

    companion object {
        @JvmField
        val INSTANCE = `ComposableSingletons$InstallerSectionKt$lambda_1$1`(0)
        @JvmField
        val `INSTANCE$1` = `ComposableSingletons$InstallerSectionKt$lambda_1$1`(1)
    }
}
