/*
 * Renders a full-width warning paragraph for the GitHub token section from
 * R.string.settings_advanced_github_pat_export_warning, in bodyLarge with the dialog secondary
 * text colour. As a three-argument function it receives an unread first value, then the Composer
 * and the changed flags.
 */
package app.pelbetix.manager.ui.screen.settings.advanced

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.landadex.manager.R
import app.pelbetix.manager.ui.screen.shared.LocalDialogSecondaryTextColor
import androidx.compose.ui.res.stringResource

object `ComposableSingletons$GitHubPatSectionKt$lambda_6$1` : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // p2 is the Composer and p3 the changed bits, and p1 is never read.
        val composer = p2 as Composer
        val changed = p3 as Int
        // Mask 0x11 tests bits 0 and 4. With changed = 0x10, a skipping composer jumps past the
        // body. With 0x11 or 0 the masked value is not 0x10, so the text is drawn.
        if (changed and 0x11 != 0x10 || !composer.skipping) {
            Text(
                text = stringResource(R.string.settings_advanced_github_pat_export_warning),
                style = MaterialTheme.typography.bodyLarge,
                color = LocalDialogSecondaryTextColor.current,
                modifier = Modifier.Companion.fillMaxWidth()
            )
        } else composer.skipToGroupEnd()
        // The text is emitted as a side effect, so the call always returns Unit.
        return Unit
    }
}
