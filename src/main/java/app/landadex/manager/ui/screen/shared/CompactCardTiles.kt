/*
 * Draws the small leading tile of compact cards: a fixed square with rounded corners, filled with
 * the container colour and with its content centred. The content colour is handed down through
 * LocalContentColor, so a glyph placed inside takes that tint by default. It also maps each code
 * host to its brand mark.
 */
package app.landadex.manager.ui.screen.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.landadex.manager.util.CodeHost
import com.composables.icons.fontawesome.FontAwesome
import com.composables.icons.fontawesome.brands.Github

/** The size of the glyph in a [CompactCardIconTile]. */
val compactCardGlyphSize: Dp = 20.dp

/** The leading tile of a compact card: [content] (a glyph) on a rounded square of [containerColor]. */
@Composable
fun CompactCardIconTile(
    containerColor: Color = MaterialTheme.colorScheme.secondaryContainer,
    contentColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
    content: @Composable () -> Unit,
) {
    // The tile is a fixed 36 dp. A glyph of compactCardGlyphSize (20 dp) leaves 8 dp of space on
    // each side.
    Box(
        Modifier
            .size(36.dp)
            .clip(RoundedCornerShape(Defaults.CornerMedium))
            .background(containerColor),
        contentAlignment = Alignment.Center,
    ) {
        // Icon and Text inside content read LocalContentColor, so they take contentColor without
        // being passed it.
        CompositionLocalProvider(LocalContentColor provides contentColor, content = content)
    }
}

/** The mark of a code host. */
val CodeHost.icon: ImageVector
    get() = when (this) {
        // This when has no else branch, so it must cover every CodeHost value. A new host fails to
        // compile until its mark is added here.
        CodeHost.GITHUB -> FontAwesome.Brands.Github
    }
