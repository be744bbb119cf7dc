package app.landadex.manager.ui.screen.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import app.landadex.manager.R

/** The app's logo (its default launcher icon) as a bitmap; null when it can't be drawn. */
@Composable
fun rememberLandadexLogoBitmap(): ImageBitmap? {
    val context = LocalContext.current
    return remember(context) {
        ContextCompat.getDrawable(context, R.drawable.ic_launcher_default)?.toBitmap()?.asImageBitmap()
    }
}
