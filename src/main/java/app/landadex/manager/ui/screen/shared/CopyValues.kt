/*
 * Holds two small helpers for showing and copying values. One gives back a remembered callback
 * that puts plain text on the clipboard and then shows a toast. The other lays out an optional
 * title above a full-width tinted Surface that shows the value in a monospaced font.
 */
package app.landadex.manager.ui.screen.shared

import android.content.ClipData
import android.content.ClipboardManager
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import app.landadex.manager.R
import app.landadex.manager.util.toast

/** Puts a text on the clipboard and says so. */
@Composable
fun rememberCopyToClipboard(): (String) -> Unit {
    // The string is read during composition because the returned lambda runs later, outside
    // composition, where stringResource cannot be called.
    val context = LocalContext.current
    val copied = stringResource(R.string.copied_to_clipboard)
    // Keyed on the context and the resolved text, the same lambda is kept across recompositions. A
    // new one is built only when either of them changes, for example after a locale change.
    return remember(context, copied) {
        { text ->
            context.getSystemService(ClipboardManager::class.java)
                ?.setPrimaryClip(ClipData.newPlainText(null, text))
            context.toast(copied)
        }
    }
}

/** A value shown in a monospaced font on a tinted panel, under its [title]. */
@Composable
fun MonospaceValuePanel(
    value: String,
    title: String? = null,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.bodyMedium,
    textAlign: TextAlign = TextAlign.Start,
) {
    // The Column takes the caller's modifier, so padding or width given by the caller applies to
    // the title and the panel together.
    Column(modifier, verticalArrangement = Arrangement.spacedBy(Defaults.SpaceExtraSmall)) {
        title?.let {
            Text(it, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
        // The panel always fills the Column's width, whatever the length of the value.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(Defaults.CornerMedium),
            color = MaterialTheme.colorScheme.surfaceContainerHighest,
        ) {
            // copy keeps every other setting of the caller's style and only replaces the font
            // family with monospace.
            Text(
                text = value,
                modifier = Modifier.padding(Defaults.SpaceMedium),
                style = style.copy(fontFamily = FontFamily.Monospace),
                textAlign = textAlign,
            )
        }
    }
}
